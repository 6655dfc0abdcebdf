/*
 * Hosts the event floor-plan screen. On creation it logs the screen to analytics and sets up a
 * toolbar titled from the menu configuration and tinted with the event colour. On a fresh start it
 * adds the floor-plan fragment to the default container. The up button finishes the activity.
 */
package br.com.qx3.sunset.view.fragment.floorplan;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.controller.event.ControllerEvent;
import br.com.qx3.sunset.controller.menu.ControllerMenu;
import br.com.qx3.sunset.utils.AnalyticsUtils;

public class FloorPlanActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AnalyticsUtils.registerStartScreen(this, getString(R.string.screen_open_floor_plan));

        setContentView(R.layout.activity_floor_plan);
        customActionBar();
        // After recreation the fragment manager restores the fragment on its own, so adding it
        // again would stack a second copy.
        if (savedInstanceState == null) {
            init();
        }
    }

    private void customActionBar(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ControllerEvent controllerEvent = new ControllerEvent(this);
        ControllerMenu controllerMenu = new ControllerMenu(this);

        // The configured title from menu entry 7 is used when it is non-empty; otherwise the
        // screen's default string name is shown.
        String menuTitle = controllerMenu.getMenuTitle(7);
        if (!TextUtils.isEmpty(menuTitle))
        {
            toolbar.setTitle(menuTitle);
        }
        else
        {
            toolbar.setTitle(getString(R.string.screen_open_floor_plan));
        }

        toolbar.setBackgroundColor(controllerEvent.getEventPrimaryColor());
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setHomeAsUpIndicator(R.mipmap.ic_ab_up_compat);
        }
    }

    private void init() {
        // Committed allowing state loss, so the add still goes through if state has already been
        // saved, at the cost of it being lost on restore.
        FloorPlanFragment floorPlanFragment = FloorPlanFragment.newInstance(4);
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.screen_default_container, floorPlanFragment)
                .commitAllowingStateLoss();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true shows the options menu, which has no items, while home presses still
        // reach onOptionsItemSelected.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                finish();
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
