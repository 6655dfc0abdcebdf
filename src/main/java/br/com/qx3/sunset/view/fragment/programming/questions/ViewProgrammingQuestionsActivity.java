/*
 * Hosts three tabs of questions for one programming: pending, approved and rejected. Each tab
 * reads the same programming from this activity's intent. onCreate runs fixed steps in order. The
 * controller comes before anything that reads event colours, and the programming extra comes
 * before the toolbar title and the service start. The views are found before setContent wires the
 * pager to them. loadQuestions starts a service with the programming, and the tabs reload whenever
 * a local refresh broadcast reaches them.
 */
package br.com.qx3.sunset.view.fragment.programming.questions;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.adapter.viewpager.ViewPagerAdapter;
import br.com.qx3.sunset.controller.event.ControllerEvent;
import br.com.qx3.sunset.model.programming.Programming;
import br.com.qx3.sunset.service.firebase.programming.FirebaseServiceProgrammingGetQuestions;
import br.com.qx3.sunset.utils.AnalyticsUtils;

public class ViewProgrammingQuestionsActivity extends AppCompatActivity{

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private ControllerEvent controllerEvent;
    private Programming programmingItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_programming_questions);

        initController();
        initVariables();
        initActionBar();
        loadQuestions();
        initViews();
        setContent();

        AnalyticsUtils.registerStartScreen(this, getString(R.string.screen_programming_questions));

    }

    private void initController() {
        this.controllerEvent = new ControllerEvent(this);
    }

    private void initVariables() {
        // Must run before initActionBar, which uses the title, and before loadQuestions, which
        // forwards the item.
        this.programmingItem = (Programming) getIntent().getSerializableExtra("PARAM_PROGRAMMING_ITEM");
    }

    private void loadQuestions(){
        // Passes the item under the same key that the fragments read from this activity's intent.
        Intent intent = new Intent(this, FirebaseServiceProgrammingGetQuestions.class);
        intent.putExtra("PARAM_PROGRAMMING_ITEM", this.programmingItem);
        startService(intent);
    }

    private void initActionBar(){

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        // The toolbar is optional. If it is absent, getSupportActionBar may still return null,
        // which the next check guards against.
        if (toolbar != null) {
            toolbar.setBackgroundColor(this.controllerEvent.getEventPrimaryColor());
            // The activity must be started with a "PARAM_PROGRAMMING_ITEM" extra, because a null
            // item fails at this line.
            toolbar.setTitle(this.programmingItem.title);
            setSupportActionBar(toolbar);
        }

        ActionBar actionBar = getSupportActionBar();

        if(actionBar != null){
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setHomeAsUpIndicator(R.mipmap.ic_ab_up_compat);
        }
    }

    private void initViews(){
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tabLayout.setBackgroundColor(this.controllerEvent.getEventPrimaryColor());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow finishes the activity and reports the event as handled. Any other item
        // goes to the superclass.
        boolean result = true;

        switch (item.getItemId()){
            case android.R.id.home :
                finish();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    private void setContent(){
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());

        ProgrammingQuestionsPendingFragment programmingQuestionsPendingFragment = ProgrammingQuestionsPendingFragment.newInstance();

        adapter.addFragment(programmingQuestionsPendingFragment, getString(R.string.lbl_programming_questions_pending), null);
        adapter.addFragment(ProgrammingQuestionsApprovedFragment.newInstance(), getString(R.string.lbl_programming_questions_approved), null);
        adapter.addFragment(ProgrammingQuestionsReprovedFragment.newInstance(), getString(R.string.lbl_programming_questions_reproved), null);

        viewPager.setAdapter(adapter);
        // Setting the limit to the page count, which is 3 here, keeps all three tab fragments
        // alive, so switching tabs does not recreate them.
        viewPager.setOffscreenPageLimit(adapter.getCount());

        tabLayout.setTabsFromPagerAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

        // Marks the first page, the pending tab, as visible to the user as soon as the pager is
        // set up.
        programmingQuestionsPendingFragment.setUserVisibleHint(true);
    }

}
