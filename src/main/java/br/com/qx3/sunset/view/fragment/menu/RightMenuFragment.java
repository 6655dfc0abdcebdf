/*
 * Drives the right-side menu: a profile header, two tabs (notifications and the user's events),
 * about and logout buttons, and shortcuts into the user's own profile screen. contentRequest
 * starts FirebaseServiceGetProfile for the current user id. A local broadcast named
 * "REFRESH_PROFILE" plus that id then makes setProfileInfo re-read the stored profile. The header
 * shows the stored Profile when one exists and otherwise falls back to the logged-in User's
 * userInfo. The tab indicator and the header background are tinted with the event's primary color.
 * onStart and contentRequest read controllerUser, so initController must have run before either.
 */
package br.com.qx3.sunset.view.fragment.menu;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.design.widget.TabLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.graphics.ColorUtils;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.adapter.viewpager.ViewPagerAdapter;
import br.com.qx3.sunset.controller.event.ControllerEvent;
import br.com.qx3.sunset.controller.profile.ControllerProfile;
import br.com.qx3.sunset.controller.tenant.ControllerTenant;
import br.com.qx3.sunset.controller.user.ControllerUser;
import br.com.qx3.sunset.model.profile.Profile;
import br.com.qx3.sunset.model.user.User;
import br.com.qx3.sunset.service.firebase.profile.FirebaseServiceGetProfile;
import br.com.qx3.sunset.utils.AnalyticsUtils;
import br.com.qx3.sunset.utils.ImageLoaderUtils;
import br.com.qx3.sunset.utils.ProfileUtils;
import br.com.qx3.sunset.view.ViewAboutApp;
import br.com.qx3.sunset.view.fragment.BaseFragment;
import br.com.qx3.sunset.view.fragment.events.FragmentEvents;
import br.com.qx3.sunset.view.fragment.message.MessageFragment;
import br.com.qx3.sunset.view.fragment.profile.participant.ViewMyProfile;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Funcionalidades do menu da direita.
 */
public class RightMenuFragment extends BaseFragment {

    // Controllers
    private ControllerUser controllerUser;
    /**
     * Reads the locally stored profile by user id, and setProfileInfo prefers it over the User
     * data.
     */
    private ControllerProfile controllerProfile;

    // View
    private TabLayout tabLayout;
    private ViewPager viewPager;

    private ImageView imgProfilePicture;
    private TextView txtProfileName;
    private TextView txtProfileOffice;

    /**
     * The info block is measured at layout time, and the content block is resized to the same
     * height.
     */
    private View lntProfileInfo;
    private View lntProfileContent;

    /**
     * The about button is hidden or shown by the tenant setting in initViews.
     */
    private View btnAbout;
    private View btnLogout;

    /**
     * These two shortcuts open the profile screen with action codes 1 and 2.
     */
    private View btnMyAnnotations;
    private View btnMyFavorites;

    /**
     * These are obtained once in initController and reused on every header refresh.
     */
    private ImageLoader imageLoader;
    private DisplayImageOptions displayImageOptions;

    /**
     * BroadcastReceiver responsavel pela requisição de atualização.
     */
    private BroadcastReceiver broadcastReceiverProfile = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setProfileInfo();
        }
    };

    /**
     * Construtor principal
     */
    public RightMenuFragment() {
        super();
    }

    /**
     * Cria uma nova instância do Fragment.
     *
     * @return RightMenuFragment
     */
    public static RightMenuFragment newInstance() {
        RightMenuFragment rightMenuFragment = new RightMenuFragment();
        return rightMenuFragment;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Adding the user id to the action name means only refreshes sent for this user trigger
        // setProfileInfo.
        String refreshProfile = "REFRESH_PROFILE" + controllerUser.getUserId();
        IntentFilter intentFilter = new IntentFilter(refreshProfile);
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(broadcastReceiverProfile, intentFilter);
    }

    @Override
    public void onStop() {
        super.onStop();

        // LocalBroadcastManager.getInstance works from the application context, so the activity
        // here and the context used in onStart both lead to the same manager, and the unregister
        // matches the register.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiverProfile);
    }

    @Override
    protected void contentRequest() {
        String userId = controllerUser.getUserId();

        // A null or empty user id skips the request, leaving the header to whatever data is
        // already stored.
        if (!TextUtils.isEmpty(userId)) {
            Intent intent = new Intent(getContext(), FirebaseServiceGetProfile.class);
            intent.putExtra("PARAM_USER_ID", userId);
            getActivity().startService(intent);
        }
    }

    @Override
    protected int getViewId() {
        return R.layout.fragment_menu_right;
    }

    @Override
    protected void initController() {
        controllerUser = new ControllerUser(getContext());
        controllerProfile = new ControllerProfile(getContext());

        imageLoader = ImageLoaderUtils.getImageLoader();
        displayImageOptions = ImageLoaderUtils.getImageLoaderOptionsProfile();
    }

    @Override
    protected void initViews(View fragmentContent) {

        ControllerEvent controllerEvent = new ControllerEvent(getContext());
        int primaryColor = controllerEvent.getEventPrimaryColor();

        btnAbout = fragmentContent.findViewById(R.id.btn_about_app);
        btnLogout = fragmentContent.findViewById(R.id.btn_logout);

        View imgBkgProfilePicture = fragmentContent.findViewById(R.id.fragment_profile_bkg_picture);
        imgBkgProfilePicture.setBackgroundColor(primaryColor);

        imgProfilePicture = (ImageView) fragmentContent.findViewById(R.id.fragment_profile_picture);

        lntProfileInfo = fragmentContent.findViewById(R.id.fragment_profile_info);
        lntProfileContent = fragmentContent.findViewById(R.id.fragment_profile_content);

        txtProfileName = (TextView) fragmentContent.findViewById(R.id.fragment_profile_name);
        txtProfileOffice = (TextView) fragmentContent.findViewById(R.id.fragment_profile_office);

        ControllerTenant controllerTenant = new ControllerTenant(getContext());
        // When hideAboutApp returns true the button is GONE, so it takes no space; otherwise it is
        // made visible.
        boolean done = controllerTenant.hideAboutApp();
        if (done) {
            btnAbout.setVisibility(View.GONE);
        } else {
            btnAbout.setVisibility(View.VISIBLE);
        }

        viewPager = (ViewPager) fragmentContent.findViewById(R.id.view_pager);
        tabLayout = (TabLayout) fragmentContent.findViewById(R.id.tab_layout);

        // Alpha 180 out of 255 makes unselected tab titles a lighter version of the primary color,
        // while the selected title uses the full color.
        int titleColor = ColorUtils.setAlphaComponent(primaryColor, 180);
        tabLayout.setSelectedTabIndicatorColor(primaryColor);
        tabLayout.setTabTextColors(titleColor, primaryColor);

        btnMyAnnotations = fragmentContent.findViewById(R.id.menu_right_my_annotations);
        btnMyFavorites = fragmentContent.findViewById(R.id.menu_right_my_favorites);
    }

    @Override
    protected void initListeners() {

        btnAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), ViewAboutApp.class);
                startActivity(intent);
            }
        });

        btnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logout();
            }
        });

        // The listener is never removed, so it runs on every global layout pass and keeps the
        // content block's height matched to the info block whenever the info block changes size.
        lntProfileInfo.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewGroup.LayoutParams layoutParams = lntProfileContent.getLayoutParams();
                layoutParams.height = lntProfileInfo.getHeight();
                lntProfileContent.setLayoutParams(layoutParams);
                lntProfileContent.requestLayout();
            }
        });

        lntProfileContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Action 0 comes from tapping the header; the annotation and favorite buttons send
                // 1 and 2 through the same method.
                openMyProfile(0);
            }
        });

        btnMyAnnotations.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openMyProfile(1);
            }
        });

        btnMyFavorites.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openMyProfile(2);
            }
        });
    }

    private void openMyProfile(int action) {
        Intent intent = new Intent(getContext(), ViewMyProfile.class);
        // ViewMyProfile receives the code under "PARAM_MY_PROFILE_ACTION".
        intent.putExtra("PARAM_MY_PROFILE_ACTION", action);
        startActivity(intent);
    }

    @Override
    protected String getScreenTitle() {
        return getString(R.string.screen_right_menu);
    }

    @Override
    protected void setContent() {
        // The tabs are built first, then the header is filled from stored data.
        setTabs();
        setProfileInfo();
    }

    @Override
    protected boolean contentEmpty() {
        return false;
    }

    /**
     * Gerencia a exibição dos tabs definidos
     */
    private void setTabs() {

        // This skips all work when activityDestroyed() reports true, so fragments and views are
        // not touched for a finished host.
        if (!activityDestroyed()) {

            // The child fragment manager is used because the pages are nested inside this
            // fragment.
            ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());

            MessageFragment menuFragment = MessageFragment.newInstance();
            adapter.addFragment(menuFragment, getString(R.string.lbl_notifications), null);

            FragmentEvents fragmentEvents = FragmentEvents.newInstance();
            adapter.addFragment(fragmentEvents, getString(R.string.lbl_my_events), null);

            viewPager.setAdapter(adapter);
            // The limit equals the page count (2 here), so both pages stay alive and are not
            // recreated when the user switches tabs.
            viewPager.setOffscreenPageLimit(adapter.getCount());
            tabLayout.setTabsFromPagerAdapter(adapter);
            // After the pager is attached, the notifications page is explicitly marked as visible
            // to the user.
            tabLayout.setupWithViewPager(viewPager);

            // MessageFragment
            menuFragment.setUserVisibleHint(true);
        }
    }

    /**
     * Método responsável pela exibição das informações do profile do usuario.
     */
    private void setProfileInfo() {

        if (!activityDestroyed()) {

            // The stored profile is looked up by the current user's id; null means nothing has
            // been saved for that user yet.
            Profile profile = controllerProfile.getProfile(controllerUser.getUserId());

            if (profile != null) {

                ProfileUtils.setPictureView(getContext(), imageLoader, displayImageOptions, imgProfilePicture,
                        profile.userId, profile.name);
                txtProfileName.setText(profile.name);

                // The office description is shown when it is non-empty; otherwise the profile's
                // email takes its place.
                String office = profile.getOfficeDescription();
                if (!TextUtils.isEmpty(office)) {
                    txtProfileOffice.setText(office);
                } else {
                    txtProfileOffice.setText(profile.email);
                }

            } else {

                // If there is neither a stored profile nor userInfo, the header views keep their
                // current contents.
                User user = controllerUser.getUser();
                if (user != null && user.userInfo != null) {

                    ProfileUtils.setPictureView(getContext(), imageLoader, displayImageOptions, imgProfilePicture,
                            user.userInfo.userId, user.userInfo.name);
                    txtProfileName.setText(user.userInfo.name);

                    // The same fallback applies here: an empty profession gives way to the email.
                    if (!TextUtils.isEmpty(user.userInfo.profession)) {
                        txtProfileOffice.setText(user.userInfo.profession);
                    } else {
                        txtProfileOffice.setText(user.userInfo.email);
                    }
                }
            }
        }
    }

    /**
     * Método responsável por solicitar o logout do usuario, após a confirmação.
     */
    private void logout() {

        // This is a new local controller, not the field; it is final so the positive-button
        // listener can use it.
        final ControllerUser controllerUser = new ControllerUser(getContext());
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        builder.setTitle(getString(R.string.message_logout_title));
        builder.setMessage(getString(R.string.message_logout_msg));

        builder.setPositiveButton(getString(R.string.message_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                // The analytics action is recorded before logout, while getContext still refers to
                // the attached fragment.
                AnalyticsUtils.registerAction(getContext(), getString(R.string.action_menu_logout));
                controllerUser.logout(getActivity());
            }
        });

        builder.setNegativeButton(getString(R.string.message_no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // Nothing changes until the user confirms; "no" only closes the dialog.
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
