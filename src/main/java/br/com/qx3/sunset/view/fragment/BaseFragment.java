/*
 * Provides the shared view setup, screen logging and empty-state handling for content fragments.
 * onCreateView inflates the subclass layout, finds the optional empty and loading views, and then
 * calls the subclass hooks in a fixed order: initController, initViews, initListeners,
 * contentRequest, and finally setContent together with the empty-state toggle. A screen view is
 * logged when the fragment becomes visible to the user. If that happens before the fragment is
 * attached, pendingScreenLog defers the log until the view is created. Subclasses call setValues()
 * later to re-render, and that refresh only runs while the fragment is resumed.
 */
package br.com.qx3.sunset.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.model.menu.MenuItem;
import br.com.qx3.sunset.utils.ActivityUtils;
import br.com.qx3.sunset.utils.AnalyticsUtils;

public abstract class BaseFragment extends Fragment {

    /**
     * This is null when the layout has no lnt_content_empty, and changeVisibilityContentEmpty then
     * does nothing.
     */
    private View viewContentEmpty;
    private View viewContentInternalLoading;
    /**
     * Set when visibility arrives before attachment, and cleared the first time onCreateView
     * checks it.
     */
    private boolean pendingScreenLog;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        
        // Only the change to visible logs; hiding the fragment logs nothing.
        if (isVisibleToUser) {
            logScreen();
        }
    }

    private void logScreen(){
        // getActivity() and resource lookups need an attached fragment, so an early call only
        // records that a log is pending.
        if(isAdded()){
            String screen = getScreenTitle();
            // A null or empty title skips logging entirely.
            if(!TextUtils.isEmpty(screen)){
                AnalyticsUtils.registerStartScreen(getActivity(), screen);
            }
        } else {
            pendingScreenLog = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the container adds the returned view itself.
        View rootView = inflater.inflate(getViewId(), container, false);

        viewContentEmpty = rootView.findViewById(R.id.lnt_content_empty);
        viewContentInternalLoading = rootView.findViewById(R.id.lnt_content_loading);

        // These hooks run in this order every time the view is created, and contentRequest always
        // comes before the first setContent.
        initController();
        initViews(rootView);
        initListeners();

        contentRequest();

        // true bypasses the isResumed check, because onCreateView runs before the fragment is
        // resumed.
        setValues(true);

        if (pendingScreenLog) {
            pendingScreenLog = false;
            // Visibility may have changed again while the view was being created, so the deferred
            // log is sent only if the fragment is still visible.
            if (getUserVisibleHint()) {
                logScreen();
            }
        }

        return rootView;
    }

    /**
     * Metodo que faz a requisicao do conteudo do fragmento
     */
    protected abstract void contentRequest ();

    protected abstract int getViewId();

    protected abstract void initController();

    protected abstract void initViews(View rootView);

    protected abstract void initListeners();

    protected abstract String getScreenTitle();

    /**
     * Renders unless the activity is destroyed. A later refresh (isFirstOpen false) also requires
     * the fragment to be resumed, so a refresh arriving while paused is dropped.
     */
    private void setValues(boolean isFirstOpen){
        if (!activityDestroyed() && (isResumed() || isFirstOpen)) {
            setContent();

            changeVisibilityContentEmpty(contentEmpty());
        }
    }

    protected abstract void setContent ();

    protected void setValues(){
        setValues(false);
    }

    protected abstract boolean contentEmpty();

    protected void changeVisibilityContentEmpty(boolean contentEmpty){
        if(viewContentEmpty != null) {
            if (contentEmpty) {
                viewContentEmpty.setVisibility(View.VISIBLE);
            } else {
                viewContentEmpty.setVisibility(View.GONE);
            }
        }
    }

    protected MenuItem getMenuItem() {
        // This requires an arguments bundle, which the newInstance factories set. It yields null
        // when the key is absent.
        return (MenuItem) getArguments().getSerializable("PARAM_MENU_ITEM");
    }

    /**
     * Returns true when the item is missing, its contentData is empty, or contentData contains
     * "native". For example, "native_about" gives true, and subclasses then do not start their
     * content service.
     */
    protected boolean contentLegacy(){
        MenuItem menuItem = getMenuItem();
        return (menuItem == null || TextUtils.isEmpty(menuItem.contentData) || menuItem.contentData.contains("native"));
    }

    protected void openInternalLoading(){
        if(viewContentInternalLoading != null) {
            viewContentInternalLoading.setVisibility(View.VISIBLE);
        }
    }

    protected void closeInternalLoading(){
        if(viewContentInternalLoading != null) {
            viewContentInternalLoading.setVisibility(View.GONE);
        }
    }

    protected void openToast(int messageId){
        openToast(getString(messageId));
    }

    protected void openToast(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * Delegates to ActivityUtils using the current activity, which is null once the fragment is
     * detached.
     */
    protected boolean activityDestroyed(){
        return ActivityUtils.activityDestroyed(getActivity());
    }
}
