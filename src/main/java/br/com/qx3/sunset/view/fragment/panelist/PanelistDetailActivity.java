/*
 * Shows one panelist's name, description and picture under a colored toolbar with an up arrow.
 * onCreate records the screen with analytics, and then initLayout sets up the toolbar, binds the
 * views and looks up the panelist whose id came in the "panelistId" intent extra. setDetails then
 * fills the views or closes the screen. The panelist field carries the lookup result from
 * initLayout to setDetails, so the two must run in that order.
 */
package br.com.qx3.sunset.view.fragment.panelist;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.controller.event.ControllerEvent;
import br.com.qx3.sunset.controller.panelist.ControllerPanelist;
import br.com.qx3.sunset.model.Panelist;
import br.com.qx3.sunset.utils.AnalyticsUtils;
import br.com.qx3.sunset.utils.ViewUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PanelistDetailActivity extends AppCompatActivity {

    private TextView txtTitle;
    private ImageView imgPicture;
    private TextView txtDescription;

    private ListView listView;
    private Panelist panelist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_panelist_detail);
        AnalyticsUtils.registerStartScreen(this, getString(R.string.screen_speaker_detail));
        initLayout();
        setDetails();
    }

    private void customActionBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar background follows the event's primary color. setSupportActionBar runs first
        // so that getSupportActionBar returns the toolbar's action bar.
        ControllerEvent controllerEvent = new ControllerEvent(this);
        toolbar.setTitle(getString(R.string.screen_speaker_detail));
        toolbar.setBackgroundColor(controllerEvent.getEventPrimaryColor());
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setHomeAsUpIndicator(R.mipmap.ic_ab_up_compat);
    }

    private void initLayout() {
        customActionBar();
        txtTitle = (TextView) findViewById(R.id.txt_panelist_detail_title);
        imgPicture = (ImageView) findViewById(R.id.img_panelist_detail_picture);
        txtDescription = (TextView) findViewById(R.id.txt_panelist_detail_description);
        listView = (ListView) findViewById(R.id.list_view);

        // A linear scan with no early exit: when several panelists share the id, the last one
        // wins. With no extra, panelistId is null and nothing matches, since equals(null) is
        // false.
        String panelistId = getIntent().getStringExtra("panelistId");
        ControllerPanelist controllerPanelist = new ControllerPanelist(this);
        for (Panelist item : controllerPanelist.getPanelists()) {
            if (item.panelistId != null && item.panelistId.equals(panelistId)) {
                panelist = item;
            }
        }
    }

    private void setDetails() {
        // When the lookup failed, this shows an error toast and closes the screen instead of
        // showing it empty.
        if (panelist == null) {
            ViewUtils.openToast(this, getString(R.string.message_on_erro));
            finish();
        } else {
            ViewUtils.setTextValue(txtTitle, panelist.name);
            ViewUtils.setTextValue(txtDescription, panelist.description);

            ImageLoader imageLoader = ImageLoader.getInstance();
            DisplayImageOptions imageLoaderOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).resetViewBeforeLoading(true).build();
            // Uses the same options as the carousel page: memory and disk cache, with the view
            // reset before loading.
            imageLoader.displayImage(panelist.pictureUrl, imgPicture, imageLoaderOptions);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The up arrow closes this activity.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any items, so the menu is enabled but empty.
        return true;
    }
}
