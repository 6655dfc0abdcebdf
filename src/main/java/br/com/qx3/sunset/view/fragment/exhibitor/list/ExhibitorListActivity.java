/*
 * Hosts an ExhibitorsListFragment under a toolbar coloured with the event's primary colour. The
 * category and menu item in the intent decide which fragment factory is used, and the category
 * name becomes the title. The up arrow closes the activity.
 */
package br.com.qx3.sunset.view.fragment.exhibitor.list;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.controller.event.ControllerEvent;
import br.com.qx3.sunset.model.exhibitor.ExhibitorCategory;
import br.com.qx3.sunset.model.menu.MenuItem;
import br.com.qx3.sunset.utils.AnalyticsUtils;

public class ExhibitorListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_exhibitors);

        AnalyticsUtils.registerStartScreen(this, getString(R.string.screen_exhibitor));
        // Must run before setExhibitors. This call makes the toolbar the support action bar, and
        // setExhibitors passes the category on only when that action bar exists.
        customActionBar();

        setExhibitors();
    }

    private void setExhibitors() {
        ExhibitorCategory exhibitorCategory = (ExhibitorCategory) getIntent().getSerializableExtra("PARAM_EXHIBITOR_CATEGORY");
        MenuItem menuItem = (MenuItem) getIntent().getSerializableExtra("PARAM_MENU_ITEM");

        ExhibitorsListFragment fragment;

        // If there is no action bar, the category is dropped as well, and the fragment falls back
        // to listing exhibitors by menu item.
        if (exhibitorCategory != null && getSupportActionBar() != null) {
            getSupportActionBar().setTitle(exhibitorCategory.name);
            fragment = ExhibitorsListFragment.newInstance(menuItem, exhibitorCategory);
        } else {
            fragment = ExhibitorsListFragment.newInstance(menuItem);
        }

        // replace swaps out any fragment already in the frame, so a recreated activity does not
        // stack a second copy. commitAllowingStateLoss lets the commit go through even after state
        // has been saved, but that change may then not be restored.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content_frame_exhibitors, fragment)
                .commitAllowingStateLoss();
    }

    private void customActionBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ControllerEvent controllerEvent = new ControllerEvent(this);

        toolbar.setTitle(getString(R.string.screen_exhibitor));
        toolbar.setBackgroundColor(controllerEvent.getEventPrimaryColor());
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null){
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setHomeAsUpIndicator(R.mipmap.ic_ab_up_compat);
        }
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

}
