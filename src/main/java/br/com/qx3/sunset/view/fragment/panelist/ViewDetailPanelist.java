/*
 * Hosts a PanelistDetailFragment for the panelist passed in the "panelist" Serializable extra. The
 * screen has a toolbar colored with the event's primary color and an up arrow that closes it.
 */
package br.com.qx3.sunset.view.fragment.panelist;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.controller.event.ControllerEvent;
import br.com.qx3.sunset.model.Panelist;

public class ViewDetailPanelist extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_panelist);
        customActionBar();
        // On recreation the fragment manager restores the fragment already in the container.
        // Adding it only on a first launch avoids a second copy.
        if (savedInstanceState == null) {
            initLayout();
        }
    }

    private void initLayout() {
        Panelist panelist = (Panelist) getIntent().getSerializableExtra("panelist");
        PanelistDetailFragment panelistDetailFragment = PanelistDetailFragment.newInstance(panelist);
        // commitAllowingStateLoss does not throw if the activity state has already been saved. The
        // transaction is scheduled to run later, not at once.
        getSupportFragmentManager().beginTransaction().add(R.id.container, panelistDetailFragment).commitAllowingStateLoss();
    }

    private void customActionBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Same toolbar setup as PanelistDetailActivity: title, event color and an up arrow.
        ControllerEvent controllerEvent = new ControllerEvent(this);
        toolbar.setTitle(getString(R.string.screen_speaker_detail));
        toolbar.setBackgroundColor(controllerEvent.getEventPrimaryColor());
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setHomeAsUpIndicator(R.mipmap.ic_ab_up_compat);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true with no items inflated leaves the menu enabled but empty.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
