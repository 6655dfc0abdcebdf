/*
 * Hosts a single fragment chosen from a menu item that arrives in the launching intent under
 * "PARAM_MENU_ITEM". onCreate builds the controllers, reads the item, colours and titles the
 * toolbar, and then places the fragment that ControllerMenu returns for the item into the content
 * frame. If no fragment comes back, the activity finishes at once. Subclasses can override
 * initVariables and getContent to supply the item or the fragment differently.
 */
package br.com.qx3.sunset.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.controller.event.ControllerEvent;
import br.com.qx3.sunset.controller.menu.ControllerMenu;
import br.com.qx3.sunset.model.menu.MenuItem;

public class ViewOpenContent extends AppCompatActivity {

    /**
     * Null when the extra is missing, which skips the toolbar setup and passes null to getContent.
     */
    protected MenuItem menuItem;

    private ControllerMenu controllerMenu;
    private ControllerEvent controllerEvent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_content);
        // The order matters because initActionBar reads the event colour from the controllers and
        // setContent needs menuItem.
        initController();
        initVariables();
        initActionBar();
        setContent();
    }

    protected void initVariables() {
        menuItem = (MenuItem) getIntent().getSerializableExtra("PARAM_MENU_ITEM");
    }

    /**
     * The toolbar takes the event's primary colour and the menu item's title.
     */
    private void initActionBar() {
        if (menuItem != null) {
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            if (toolbar != null) {
                toolbar.setBackgroundColor(controllerEvent.getEventPrimaryColor());
                toolbar.setTitle(menuItem.title);
                setSupportActionBar(toolbar);
            }
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeButtonEnabled(true);
                actionBar.setHomeAsUpIndicator(R.mipmap.ic_ab_up_compat);
            }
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


    private void initController() {
        controllerMenu = new ControllerMenu(this);
        controllerEvent = new ControllerEvent(this);
    }

    private void setContent() {
        final Fragment fragment = getContent();
        if (fragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            // commitAllowingStateLoss avoids an IllegalStateException if the state has already
            // been saved, at the cost of possibly losing this transaction on restore.
            fragmentManager.beginTransaction().replace(R.id.frame_content, fragment).commitAllowingStateLoss();
            Handler handler = new Handler(Looper.getMainLooper());
            // After 300 ms on the main thread the fragment is marked visible to the user, so
            // visibility-driven work starts only after the transaction has had time to attach it.
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    fragment.setUserVisibleHint(true);
                }
            }, 300);
        } else {
            // With nothing to show, the screen closes.
            finish();
        }
    }

    /**
     * The fragment comes from ControllerMenu, based on menuItem.
     */
    protected Fragment getContent() {
        return controllerMenu.getContent(menuItem);
    }
}
