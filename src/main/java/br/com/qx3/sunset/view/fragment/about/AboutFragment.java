/*
 * Shows an about text and a banner image for the current event. Unless the menu item is legacy
 * content, creating the view starts FirebaseServiceAbout with the fragment's arguments. Both
 * setContent and a "REFRESH_ABOUT" local broadcast call setAbout. setAbout reads an About from
 * ControllerAbout, fills the justified text view, and loads the current event's banner into the
 * image view. The receiver is registered only between onStart and onStop, so broadcasts sent while
 * the fragment is stopped are not received. contentEmpty always returns false, so the base empty
 * view stays hidden.
 */
package br.com.qx3.sunset.view.fragment.about;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.controller.about.ControllerAbout;
import br.com.qx3.sunset.controller.event.ControllerEvent;
import br.com.qx3.sunset.customview.webview.JustifiedTextView;
import br.com.qx3.sunset.model.about.About;
import br.com.qx3.sunset.model.event.Event;
import br.com.qx3.sunset.model.menu.MenuItem;
import br.com.qx3.sunset.service.firebase.about.FirebaseServiceAbout;
import br.com.qx3.sunset.view.fragment.BaseFragment;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class AboutFragment extends BaseFragment {

    private ControllerEvent controllerEvent;

    private JustifiedTextView justifiedTextView;

    private ImageView imageView;

    /**
     * The menu item is stored under "PARAM_MENU_ITEM", the same key that BaseFragment.getMenuItem
     * reads.
     */
    public static AboutFragment newInstance(MenuItem itemFB) {
        AboutFragment fragment = new AboutFragment();
        Bundle args = new Bundle();
        args.putSerializable("PARAM_MENU_ITEM", itemFB);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Every broadcast re-reads the data through the controller; the intent's extras are ignored.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setAbout();
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        // Registration is paired with the unregister call in onStop, so the same receiver instance
        // is never registered twice.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, new IntentFilter("REFRESH_ABOUT"));
    }

    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
    }

    @Override
    protected void contentRequest() {
        // Legacy content starts no service. Otherwise the service receives the whole arguments
        // bundle, including the serialized menu item.
        if(!contentLegacy()){
            Intent intent = new Intent(getContext(),FirebaseServiceAbout.class);
            intent.putExtras(getArguments());
            getActivity().startService(intent);
        }
    }

    @Override
    protected int getViewId() {
        return R.layout.fragment_about;
    }

    @Override
    protected void initController() {
        // Kept as a field because every setImage call reuses it, whereas a new ControllerAbout is
        // built on each setAbout call.
        controllerEvent = new ControllerEvent(getContext());
    }

    @Override
    protected void initViews(View rootView) {
        justifiedTextView = (JustifiedTextView) rootView.findViewById(R.id.web_view);
        imageView = (ImageView) rootView.findViewById(R.id.img_about);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected String getScreenTitle() {
        return getString(R.string.screen_about_event);
    }

    @Override
    protected void setContent() {
        setAbout();
    }

    @Override
    protected boolean contentEmpty() {
        // Always false, so changeVisibilityContentEmpty hides the empty view whenever content is
        // set.
        return false;
    }

    private void setAbout() {
        ControllerAbout controllerAbout = new ControllerAbout(getContext());
        // Passes the same legacy flag that decided whether contentRequest started the service.
        About about = controllerAbout.getAbout(getMenuItem(),contentLegacy());
        // A null About leaves both the text and the image as they were.
        if(about != null) {
            justifiedTextView.setText(about.description);
            justifiedTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_text_app));
            // The image is loaded only after the text is set, so the banner is refreshed on the
            // same path as the description.
            setImage();
        }
    }

    private void setImage() {
        // The banner comes from the current event, not from the About record.
        Event event = controllerEvent.getCurrentEvent();
        String imageUrl = event.bannerUrl;

        ImageLoader imageLoader = ImageLoader.getInstance();
        // Memory and disk caching let repeated refreshes reuse the downloaded banner, and
        // resetViewBeforeLoading clears the old image while the new one loads.
        DisplayImageOptions imageLoaderOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .resetViewBeforeLoading(true)
                .build();
        imageLoader.displayImage(imageUrl, imageView, imageLoaderOptions);
    }
}
