/*
 * Loads the address held in the menu item's contentId into a MyWebView. initViews turns on
 * JavaScript, zoom and UTF-8 text, and sets up an app cache in the app's cache directory. When no
 * network is reported, it switches to cache-first loading. setContent shows the internal loading
 * indicator before calling loadUrl, and the page-finished callback set in initListeners hides it
 * again.
 */
package br.com.qx3.sunset.view.fragment.webview;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.customview.webview.MyWebView;
import br.com.qx3.sunset.model.menu.MenuItem;
import br.com.qx3.sunset.utils.NetworkUtils;
import br.com.qx3.sunset.view.fragment.BaseFragment;

public class WebViewFragment extends BaseFragment {

    private MyWebView webView;

    public static WebViewFragment newInstance(MenuItem itemFB) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putSerializable("PARAM_MENU_ITEM", itemFB);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void contentRequest() {

    }

    @Override
    protected int getViewId() {
        return R.layout.fragment_webview;
    }

    @Override
    protected void initController() {

    }

    @Override
    protected void initViews(View rootView) {
        webView = (MyWebView) rootView.findViewById(R.id.web_view);

        // Zoom is enabled at three levels: support, built-in pinch handling and the on-screen
        // controls.
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webSettings.setDefaultTextEncodingName("utf-8");

        // Cache files are placed under the app's private cache directory, which setAppCachePath
        // needs before the app cache can be used.
        String cachePath = getContext().getCacheDir().getAbsolutePath();
        webView.getSettings().setAppCachePath(cachePath);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAppCacheEnabled(true);
        // LOAD_DEFAULT follows normal HTTP cache rules. The network check below can override it,
        // but only once, when the views are built, not before each load.
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        if (!NetworkUtils.isNetworkAvailable(getContext())){
            // Offline, a cached copy is used even if it has expired, and the network is tried only
            // when no copy exists.
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
    }

    @Override
    protected void initListeners() {
        webView.setWebViewClientListener(new MyWebView.WebViewClientListener () {
            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {

            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                // Each finished page hides the indicator that setContent opened. This includes
                // redirects and any later navigation inside the view.
                closeInternalLoading();
            }
        });

    }

    @Override
    protected String getScreenTitle() {
        MenuItem menuItem = getMenuItem();
        // Uses the menu item's own title when one was passed in, and falls back to the generic web
        // view title otherwise.
        return menuItem != null ? menuItem.title : getString(R.string.screen_webview);
    }

    @Override
    protected void setContent() {
        MenuItem menuItem = getMenuItem();
        String url = menuItem.contentId;
        // The indicator is shown before loading starts, so a fast onPageFinished cannot close it
        // before it appears.
        openInternalLoading();
        webView.loadUrl(url);
    }

    @Override
    protected boolean contentEmpty() {
        // Returns false, so the page is always treated as having content. Errors show up inside
        // the web view itself.
        return false;
    }
}
