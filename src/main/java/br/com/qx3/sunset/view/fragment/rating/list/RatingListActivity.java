/*
 * Screen that hosts the admin list of ratings for one parent item. onCreate reads the parent id
 * and root path from the launching intent, which come from RatingFragmentBase.openRatingList. It
 * then colors and installs the toolbar and puts a RatingListFragment built from those two values
 * into the frame. initController must run before initActionBar, which reads the event's primary
 * color.
 */
package br.com.qx3.sunset.view.fragment.rating.list;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.controller.event.ControllerEvent;

public class RatingListActivity extends AppCompatActivity {

    private ControllerEvent controllerEvent;
    private String parentId;
    private String rootPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rating_list);
        initController();
        initVariables();
        initActionBar();
        setContent();
    }

    private void initController() {
        controllerEvent = new ControllerEvent(this);
    }

    private void initVariables() {
        parentId = getIntent().getStringExtra("PARAM_RATING_PARENT_ID");
        rootPath = getIntent().getStringExtra("PARAM_RATING_ROOT_PATH");
    }

    private void initActionBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The layout may lack a toolbar; in that case only an already existing support action bar
        // is configured below.
        if (toolbar != null) {
            toolbar.setBackgroundColor(controllerEvent.getEventPrimaryColor());
            toolbar.setTitle(R.string.title_activity_rating_list);
            setSupportActionBar(toolbar);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setHomeAsUpIndicator(R.mipmap.ic_ab_up_compat);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue;
        switch (item.getItemId()) {
            // The Up button just finishes this activity, returning to whichever screen launched
            // it.
            case android.R.id.home:
                finish();
                retValue = true;
                break;
            default:
                retValue = super.onOptionsItemSelected(item);
                break;
        }
        return retValue;
    }

    private void setContent() {
        // replace swaps out any fragment already in the frame, and commitAllowingStateLoss does
        // not throw if the activity's state has already been saved.
        getSupportFragmentManager()
            .beginTransaction()
            .replace(R.id.rating_list_frame, RatingListFragment.newInstance(rootPath, parentId))
            .commitAllowingStateLoss();
    }
}
