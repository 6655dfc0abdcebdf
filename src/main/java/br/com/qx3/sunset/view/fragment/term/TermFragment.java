/*
 * Shows a terms screen that has only a layout and a title string. Every other BaseFragment hook is
 * left empty, so nothing is requested, bound or listened to.
 */
package br.com.qx3.sunset.view.fragment.term;

import android.view.View;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.view.fragment.BaseFragment;

public class TermFragment extends BaseFragment {

    public static TermFragment newInstance() {
        TermFragment fragment = new TermFragment();
        return fragment;
    }

    @Override
    protected void contentRequest() {

    }

    @Override
    protected int getViewId() {
        return R.layout.fragment_term;
    }

    @Override
    protected void initController() {

    }

    @Override
    protected void initViews(View rootView) {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected String getScreenTitle() {
        return getString(R.string.screen_term);
    }

    @Override
    protected void setContent() {

    }

    /**
     * Returns false, so this screen is never treated as empty. Nothing here loads content that
     * could be missing.
     */
    @Override
    protected boolean contentEmpty() {
        return false;
    }
}
