/*
 * Base screen that shows one user's profile: a header with picture, name, office, phone and email;
 * a tabbed pager whose first tab is that user's feed; and tap-to-email and tap-to-call actions.
 * onCreate builds the views and fills them at once from whatever getProfile returns, then may
 * start a background service to fetch the profile again. While the screen is started, a local
 * broadcast named "REFRESH_PROFILE" plus the user id either refills the header or runs the
 * subclass's failure hook, and always closes the loading dialog. Subclasses supply the profile and
 * its id, extra tabs, the title, and whether the edit and add-contact parts appear.
 */
package br.com.qx3.sunset.view.fragment.profile.base;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.adapter.viewpager.ViewPagerAdapter;
import br.com.qx3.sunset.controller.event.ControllerEvent;
import br.com.qx3.sunset.controller.profile.ControllerProfile;
import br.com.qx3.sunset.model.profile.Profile;
import br.com.qx3.sunset.service.firebase.profile.FirebaseServiceGetProfile;
import br.com.qx3.sunset.utils.ActivityUtils;
import br.com.qx3.sunset.utils.ImageLoaderUtils;
import br.com.qx3.sunset.utils.PermissionUtils;
import br.com.qx3.sunset.utils.ProfileUtils;
import br.com.qx3.sunset.view.fragment.feed.FeedParticipantFragment;
import br.com.qx3.sunset.view.fragment.ranking.ProfileRankingFragment;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public abstract class ViewProfileBaseActivity extends AppCompatActivity {
    //const
    private static final int REQUEST_PERMISSION_CALL = 103;
    /**
     * Has a single entry, which is why onRequestPermissionsResult only looks at grantResults[0].
     */
    private static final String[] PERMISSIONS = new String[]{
            Manifest.permission.CALL_PHONE
    };

    //controller
    protected ControllerProfile controllerProfile;
    protected ControllerEvent controllerEvent;

    //image loader
    private ImageLoader imageLoader;
    private DisplayImageOptions displayImageOptions;

    //view
    protected ImageView imgProfilePicture;
    protected TextView btnAddContact;
    protected TextView txtPhone;
    protected TextView txtEmail;
    protected View lntInfo;
    protected View lntEdit;
    protected ViewPager viewPager;

    private ProgressDialog progressDialog;

    private TextView txtName;
    private TextView txtOffice;

    private TabLayout tabLayout;

    private CollapsingToolbarLayout collapsingToolbarLayout;

    //receiver
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without PARAM_SUCCESS counts as a failure. On success the header is
            // rebuilt from getProfile, so the subclass must return the fresh data by then. The
            // dialog is closed either way, and closeLoading does nothing if no dialog was ever
            // opened.
            boolean success = intent.getBooleanExtra("PARAM_SUCCESS", false);

            if (!success) {
                loadProfileFail();
            } else {
                setProfileInfo();
            }

            closeLoading();
        }
    };

    //view tree observer
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {

            // The listener removes itself from both trees first, so it runs once per enableEdit or
            // enableInfo switch instead of on every layout pass. It then fixes the visible panel's
            // height to the pixels just measured, so that panel keeps that size on later layouts.
            lntEdit.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            lntInfo.getViewTreeObserver().removeOnGlobalLayoutListener(this);

            if (lntEdit.getVisibility() == View.VISIBLE) {
                lntEdit.getLayoutParams().height = lntEdit.getMeasuredHeight();
            } else {
                lntInfo.getLayoutParams().height = lntInfo.getMeasuredHeight();
            }
        }
    };

    @Override
    public void onStart() {
        super.onStart();

        // The action must match what is sent for this user: id "abc" gives "REFRESH_PROFILEabc".
        // Refreshes sent while the activity is stopped are not received.
        String action = "REFRESH_PROFILE" + getProfileUserId();
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, new IntentFilter(action));
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the registration in onStart, so the receiver is never left registered after
        // the screen stops.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters. initController must come before initViews, which reads the event
        // color, and before setProfileInfo, which uses the image loader. initViews must come
        // before every step that touches the views. contentRequest is last, so the dialog and the
        // fetch start only once the UI is built.
        setContentView(R.layout.activity_view_profile);

        initController();
        initActionBar();
        initViews();

        setProfileInfo();
        initListeners();
        setViewPager();

        contentRequest();
    }

    /**
     * Overrides must call super, or imageLoader, displayImageOptions and both controllers stay
     * null and later steps fail.
     */
    protected void initController() {
        imageLoader = ImageLoaderUtils.getImageLoader();
        displayImageOptions = ImageLoaderUtils.getImageLoaderOptionsProfile();
        controllerEvent = new ControllerEvent(this);
        controllerProfile = new ControllerProfile(this);
    }

    /**
     * The toolbar is made transparent so the collapsing layout behind it, with its event-colored
     * scrims, shows through.
     */
    private void initActionBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        if (toolbar != null) {
            //styling toolbar
            toolbar.setBackgroundColor(Color.TRANSPARENT);
            toolbar.setTitle(getScreenTitle());

            setSupportActionBar(toolbar);
        }

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setHomeAsUpIndicator(R.mipmap.ic_ab_up_compat);
        }
    }

    protected void initViews() {
        // One color, the current event's primary color, tints the picture background, the icons,
        // the add-contact button, the scrims and the tab bar.
        int eventColor = controllerEvent.getEventPrimaryColor();

        View imgBkgProfilePicture = findViewById(R.id.fragment_profile_bkg_picture);
        imgBkgProfilePicture.setBackgroundColor(eventColor);
        imgProfilePicture = (ImageView) findViewById(R.id.fragment_profile_picture);

        TextView txtIconPhone = (TextView) findViewById(R.id.fragment_profile_icon_phone);

        TextView txtIconEmail = (TextView) findViewById(R.id.fragment_profile_icon_email);
        txtIconEmail.setTextColor(eventColor);
        txtIconPhone.setTextColor(eventColor);

        txtName = (TextView) findViewById(R.id.fragment_profile_name);
        txtEmail = (TextView) findViewById(R.id.fragment_profile_email);
        txtOffice = (TextView) findViewById(R.id.fragment_profile_office);
        txtPhone = (TextView) findViewById(R.id.fragment_profile_phone);

        // The add-contact button is shown and tinted only when the subclass allows it; otherwise
        // it is GONE and takes no space.
        btnAddContact = (TextView) findViewById(R.id.fragment_profile_add_contact);

        //set visibility add contact
        if (visibleAddContact()) {
            btnAddContact.setVisibility(View.VISIBLE);
            btnAddContact.setTextColor(eventColor);
        } else {
            btnAddContact.setVisibility(View.GONE);
        }

        //add collapse toolbar
        collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        collapsingToolbarLayout.setContentScrimColor(eventColor);
        collapsingToolbarLayout.setStatusBarScrimColor(eventColor);

        //set infos
        lntInfo = findViewById(R.id.fragment_profile_info);
        lntEdit = findViewById(R.id.fragment_profile_update);

        //view pager
        viewPager = (ViewPager) findViewById(R.id.view_pager);

        //tabs
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tabLayout.setBackgroundColor(eventColor);

        View lntContentMy = findViewById(R.id.fragment_profile_content_my);
        View lntContentOther = findViewById(R.id.fragment_profile_content_other);

        // enableActionEdit picks which of the two content blocks is shown; exactly one of them is
        // visible.
        if (enableActionEdit()) {
            lntContentMy.setVisibility(View.VISIBLE);
            lntContentOther.setVisibility(View.GONE);
        } else {
            lntContentMy.setVisibility(View.GONE);
            lntContentOther.setVisibility(View.VISIBLE);
        }
    }

    protected void setViewPager() {
        // The feed tab is always first. The subclass appends its own tabs afterwards through
        // populateViewPagerAdapter.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());

        String userId = getProfileUserId();

        FeedParticipantFragment feedParticipantFragment = FeedParticipantFragment.newInstance(userId);
        adapter.addFragment(feedParticipantFragment, getString(R.string.lbl_profile_tab_feed), null);

        populateViewPagerAdapter(adapter);

        viewPager.setAdapter(adapter);
        // The offscreen limit equals the tab count, so every page is kept alive and switching tabs
        // does not rebuild fragments. The feed fragment is then marked visible so the initial page
        // loads its data.
        viewPager.setOffscreenPageLimit(adapter.getCount());
        tabLayout.setTabsFromPagerAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

        //init data
        feedParticipantFragment.setUserVisibleHint(true);
    }

    /**
     * The listeners sit on the parent rows, so a tap anywhere in a row counts, icon included.
     * setProfileInfo hides the phone row when there is no phone, which also removes that tap
     * target.
     */
    protected void initListeners() {

        ((View) txtEmail.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendEmail();
            }
        });

        ((View) txtPhone.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                call();
            }
        });
    }

    /**
     * Does nothing when the profile or its email is missing. The chooser, which has an empty
     * title, lets the user pick an app for the mailto URI.
     */
    private void sendEmail() {
        Profile profile = getProfile();

        if (profile != null && !TextUtils.isEmpty(profile.email)) {
            startActivity(Intent.createChooser(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + profile.email)), ""));
        }
    }

    private void call() {
        // On API 23+ without the permission this only asks for it, and onRequestPermissionsResult
        // calls back in on grant. Below 23 the permission is granted at install. The explicit
        // check before startActivity keeps ACTION_CALL from launching without the permission.
        if (Build.VERSION.SDK_INT >= 23 && !PermissionUtils.authorizedPermissions(this, PERMISSIONS)) {
            requestPermissions(PERMISSIONS, REQUEST_PERMISSION_CALL);
        } else {

            Profile profile = getProfile();

            if (profile != null && !TextUtils.isEmpty(profile.phone)) {
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:" + profile.phone));
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    startActivity(callIntent);
                }
            }
        }
    }

    /**
     * With a user id, the dialog opens only when there is nothing to show yet, and the fetch
     * service starts either way. Without an id, the screen finishes if there is also no profile.
     * If a profile exists but there is no id, that profile is shown and never refreshed.
     */
    protected void contentRequest() {

        String userId = getProfileUserId();
        Profile profile = getProfile();

        if (!TextUtils.isEmpty(userId)) {
            if (profile == null) {
                openLoading();
            }

            Intent intent = new Intent(this, FirebaseServiceGetProfile.class);
            intent.putExtra("PARAM_USER_ID", userId);
            startService(intent);

        } else if (profile == null) {
            finish();
        }
    }

    protected void setProfileInfo() {

        // A refresh broadcast can arrive after destruction; returning early avoids fragment
        // transactions and view updates on a dead activity.
        if (ActivityUtils.activityDestroyed(this)) {
            return;
        }

        Profile profile = getProfile();

        // With no profile the views are left as they are. The ranking panel is replaced rather
        // than added, so repeated refreshes keep one fragment. commitAllowingStateLoss lets this
        // run from the receiver after the state has been saved.
        if (profile != null) {
            //adiciona informacoes da gamificacao
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_profile_ranking, ProfileRankingFragment.newInstance(profile)).commitAllowingStateLoss();

            ProfileUtils.setPictureView(
                    this,
                    imageLoader,
                    displayImageOptions,
                    imgProfilePicture,
                    profile.userId,
                    profile.name
            );

            // An empty office hides its line instead of showing a blank one.
            String office = profile.getOfficeDescription();

            if (!TextUtils.isEmpty(office)) {
                txtOffice.setText(office);
                txtOffice.setVisibility(View.VISIBLE);
            } else {
                txtOffice.setVisibility(View.GONE);
            }

            // The whole phone row is hidden, not just the text, so there is no empty row and no
            // call target.
            if (!TextUtils.isEmpty(profile.phone)) {
                ((View) txtPhone.getParent()).setVisibility(View.VISIBLE);
                txtPhone.setText(profile.phone);
            } else {
                ((View) txtPhone.getParent()).setVisibility(View.GONE);
            }

            // Name and email are set even when empty; the email row is never hidden.
            txtName.setText(profile.name);
            txtEmail.setText(profile.email);
        }
    }

    protected void openLoading() {
        // Creates a new dialog and keeps it in progressDialog, which closeLoading later dismisses.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.message_wait_loading));
        progressDialog.show();
    }

    protected void closeLoading() {
        // Still null when the profile already existed and the loading dialog was never opened.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialog before the window goes away so it does not leak.
        closeLoading();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The Up arrow finishes this screen rather than navigating to a parent activity.
        boolean result = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSION_CALL:
                // On denial nothing happens; on grant the call is retried with the permission in
                // place.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    call();
                }
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Shows the edit panel and moves the one-shot listener to its tree, so its height is fixed
     * after its next layout.
     */
    protected void enableEdit() {
        lntInfo.setVisibility(View.GONE);
        lntEdit.setVisibility(View.VISIBLE);

        lntInfo.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        lntEdit.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    /**
     * Mirror of enableEdit: the info panel becomes visible and gets its height fixed after layout.
     */
    protected void enableInfo() {
        lntInfo.setVisibility(View.VISIBLE);
        lntEdit.setVisibility(View.GONE);

        lntEdit.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        lntInfo.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    /**
     * May return null. It is read again on every refresh, so it must reflect the latest data.
     */
    protected abstract Profile getProfile();

    /**
     * Used in the broadcast action, the feed tab and the fetch request; an empty id means no
     * fetch.
     */
    protected abstract String getProfileUserId();

    protected abstract void populateViewPagerAdapter(ViewPagerAdapter adapter);

    protected abstract boolean visibleAddContact();

    protected abstract boolean enableActionEdit();

    /**
     * Runs on a failed refresh, before the dialog is closed.
     */
    protected abstract void loadProfileFail();

    protected abstract String getScreenTitle();

}
