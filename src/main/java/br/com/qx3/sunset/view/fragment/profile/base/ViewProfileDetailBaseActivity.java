/*
 * Base screen for a profile's details with a header and tabs, where the subclass gives the
 * profile, its type and which tabs apply, and the current event's configuration can hide the About
 * tab. onCreate takes the profile first; if it is null, the screen shows an error toast, finishes,
 * and skips all later setup. Otherwise it logs the screen, styles the toolbar, colors the
 * collapsing bar and tabs with the event color, builds the pager, and places the header, plus a
 * stands panel for exhibitors.
 */
package br.com.qx3.sunset.view.fragment.profile.base;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.adapter.viewpager.ViewPagerAdapter;
import br.com.qx3.sunset.controller.event.ControllerEvent;
import br.com.qx3.sunset.model.annotation.Annotation;
import br.com.qx3.sunset.model.event.Event;
import br.com.qx3.sunset.model.profile.Profile;
import br.com.qx3.sunset.utils.AnalyticsUtils;
import br.com.qx3.sunset.utils.ViewUtils;
import br.com.qx3.sunset.view.fragment.annotation.AnnotationFragment;
import br.com.qx3.sunset.view.fragment.exhibitor.stands.ExhibitorStandsFragment;
import br.com.qx3.sunset.view.fragment.feed.FeedParticipantFragment;
import br.com.qx3.sunset.view.fragment.profile.about.base.ProfileAboutV2BaseFragment;
import br.com.qx3.sunset.view.fragment.profile.about.common.ProfileAboutFragment;
import br.com.qx3.sunset.view.fragment.programming.list.ProgramingListSpeakerFragment;

public abstract class ViewProfileDetailBaseActivity extends AppCompatActivity {

    //profile
    protected Profile profile;

    //controller
    protected ControllerEvent controllerEvent;

    //view
    private TabLayout tabLayout;

    //view
    protected ViewPager viewPager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_profile_detail);

        // Must run first because later steps dereference profile. The return is needed because
        // finish() does not stop onCreate from continuing.
        initVariables();

        if (profile == null) {
            return;
        }

        AnalyticsUtils.registerStartScreen(this, getScreenName());

        initController();

        initActionBar();

        initViews();
    }

    /**
     * Overrides must still set controllerEvent, since initActionBar and initViews read it.
     */
    protected void initController() {
        controllerEvent = new ControllerEvent(this);
    }

    private void initVariables() {
        profile = getProfile();

        if (profile == null) {
            ViewUtils.openToast(this, getString(R.string.message_on_erro));
            finish();
        }
    }

    private void initActionBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        int eventColor = controllerEvent.getEventPrimaryColor();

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
        int eventColor = controllerEvent.getEventPrimaryColor();

        //add collapse toolbar
        CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        collapsingToolbarLayout.setContentScrimColor(eventColor);
        collapsingToolbarLayout.setStatusBarScrimColor(eventColor);

        //view pager
        viewPager = (ViewPager) findViewById(R.id.view_pager);

        //tabs
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);

        //colorir as tabs
        tabLayout.setBackgroundColor(eventColor);

        // Runs after viewPager and tabLayout are found, because setViewPager uses both.
        setViewPager();

        setHeader();
    }

    /**
     * Subclasses may override this to supply another About fragment; the default gets the profile
     * and its type.
     */
    protected ProfileAboutV2BaseFragment getProfileAbout() {
        return ProfileAboutFragment.newInstance(profile, getProfileType());
    }

    protected void setViewPager() {
        // Tab order is fixed: About, Feed, Programming, Annotations, and each is added on its own
        // condition, so zero tabs is possible. Example: a speaker whose event hides profile
        // information and who has only programming gets a single Programming tab.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());

        //monta as tabs a partir do retorno
        if (!hideProfileInformation()) {
            adapter.addFragment(getProfileAbout(), getString(R.string.lbl_profile_tab_about), null);
        }

        if (hasFeed()) {
            FeedParticipantFragment feedParticipantFragment = FeedParticipantFragment.newInstance(profile.userId);
            adapter.addFragment(feedParticipantFragment, getString(R.string.lbl_profile_tab_feed), null);
        }

        if (hasProgramming()) {
            adapter.addFragment(ProgramingListSpeakerFragment.newInstance(profile.userId), getString(R.string.lbl_programming_speaker), null);
        }

        if (hasAnnotations()) {
            // The annotations' parent type is always SPEAKER here, whatever the profile type.
            adapter.addFragment(AnnotationFragment.newInstance(profile.userId, profile.name, Annotation.PARENT_TYPE.SPEAKER.name()), getString(R.string.lbl_profile_tab_annotations), null);
        }

        viewPager.setAdapter(adapter);
        // Keeps every page alive, as in the other profile screen.
        viewPager.setOffscreenPageLimit(adapter.getCount());
        tabLayout.setTabsFromPagerAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

        //init data
        if (adapter.getCount() > 0) {
            // Marks the first page visible so it loads its data; the count guard covers the case
            // with no tabs.
            adapter.getItem(0).setUserVisibleHint(true);
        }
    }

    protected void setHeader() {
        ProfileHeaderFragment profileHeaderFragment = ProfileHeaderFragment.newInstance(profile, getProfileType());
        // Replacing keeps a single header fragment, and commitAllowingStateLoss tolerates a commit
        // made after the state is saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.profile_detail_frame_header, profileHeaderFragment).commitAllowingStateLoss();

        setHeaderCustom();
    }

    private void setHeaderCustom() {
        // Only exhibitor profiles get the custom header slot filled; for other types it stays
        // empty.
        if (getProfileType() == Profile.PROFILE_TYPE.EXHIBITOR) {
            getSupportFragmentManager().beginTransaction().replace(R.id.profile_detail_frame_header_custom, ExhibitorStandsFragment.newInstance(profile.userId)).commitAllowingStateLoss();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Up finishes the screen instead of navigating to a parent activity.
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

    /**
     * Reads the flag from the current event's configuration for this profile type; any type not
     * listed leaves it false, so the About tab is shown. It assumes getCurrentEvent returns an
     * event.
     */
    private boolean hideProfileInformation() {

        boolean result = false;
        Event event = controllerEvent.getCurrentEvent();

        switch (getProfileType()) {
            case PARTICIPANT:
                result = event.getParticipantConfig().hideProfileInformation;
                break;
            case EXHIBITOR:
                result = event.getExhibitorConfig().hideProfileInformation;
                break;
            case SPEAKER:
                result = event.getSpeakerConfig().hideProfileInformation;
                break;
        }
        return result;
    }

    protected abstract Profile getProfile();

    /**
     * Chooses the configuration flag, the header arguments and whether the exhibitor stands panel
     * appears.
     */
    protected abstract Profile.PROFILE_TYPE getProfileType();

    protected abstract String getScreenName();

    protected abstract String getScreenTitle();

    /**
     * Each of these flags adds one tab when true.
     */
    protected abstract boolean hasFeed();

    protected abstract boolean hasProgramming();

    protected abstract boolean hasAnnotations();

}
