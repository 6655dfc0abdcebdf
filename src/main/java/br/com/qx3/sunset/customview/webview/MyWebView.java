/*
 * Lets callers hear about page start and finish through a small interface instead of subclassing
 * WebViewClient. Setting the listener installs a new client that forwards both events.
 */
package br.com.qx3.sunset.customview.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView that opens links inside itself and reports page start and finish to a listener.
 */
public class MyWebView extends WebView {

    /**
     * Both methods fire for every page the view loads, including links followed inside it.
     */
    public interface WebViewClientListener {
        void onPageStarted(WebView webView, String url, Bitmap favicon);

        void onPageFinished(WebView webView, String url);
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWebViewClientListener(final WebViewClientListener listener) {
        // Each call replaces the client set before, so only the latest listener is notified.
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The listener runs after WebViewClient's own handling.
                listener.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                listener.onPageFinished(view, url);
            }
        });
    }
}
