/*
 * Activity that shows feed photos full screen in a ViewPager and lets the user save the current
 * one. onCreate reads the current event's feed settings, then fills the pager with either the
 * whole feed or the single feed item passed in the intent. The save menu item follows the shown
 * page: it is visible only when the item has a thumbnail URL and the event does not hide picture
 * downloads. Saving needs the storage permission on API 23 and up, then writes the bitmap on a
 * worker thread and reports the outcome in a toast.
 */
package br.com.qx3.sunset.view.fragment.photo;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.controller.ControllerFile;
import br.com.qx3.sunset.controller.event.ControllerEvent;
import br.com.qx3.sunset.controller.feed.ControllerFeed;
import br.com.qx3.sunset.model.event.Event;
import br.com.qx3.sunset.model.feed.Feed;
import br.com.qx3.sunset.utils.AnalyticsUtils;
import br.com.qx3.sunset.utils.PermissionUtils;
import br.com.qx3.sunset.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class ViewOpenPhoto extends AppCompatActivity {
    /**
     * Matches the permission reply to this request in onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE_PERMISSION_READ_EXTERNAL_STORAGE = 104;
    private static final String[] PERMISSIONS = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
    private MenuItem menuItemSave;
    private ControllerFile controllerFile;
    private ViewPager viewPager;
    private ViewOpenPhotoFragmentAdapter adapter;
    private Event event;
    /**
     * Copied from the event's feed config; while true, enableSave does nothing, so the save item
     * stays hidden on every page.
     */
    private boolean hideFeedPictureDownload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_open_photo);
        AnalyticsUtils.registerStartScreen(this, getString(R.string.screen_open_photo));
        initActionBar();
        initController();
        initVariables();
        setContent();
    }

    private void initActionBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setHomeAsUpIndicator(R.mipmap.ic_ab_up_compat);
    }

    private void initController() {
        controllerFile = new ControllerFile(this);
    }

    private void initVariables() {
        event = new ControllerEvent(this).getCurrentEvent();
        hideFeedPictureDownload = event.getFeedConfig().hideFeedPictureDownload;
        // menuItemSave is set only in onCreateOptionsMenu; while it is still null here, that
        // method applies the flag itself.
        if (menuItemSave != null) {
            menuItemSave.setVisible(!hideFeedPictureDownload);
        }
    }

    private void enableSave() {
        if(!hideFeedPictureDownload) {
            changeMenuItemSave(true);
        }
    }

    private void disableSave() {
        changeMenuItemSave(false);
    }

    /**
     * Enabling also shows the item and disabling hides it, so a page without a thumbnail shows no
     * save item at all.
     */
    private void changeMenuItemSave(final boolean enable) {
        // Posted to the UI thread because the save thread calls enableSave after writing.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (menuItemSave != null) {
                    menuItemSave.setEnabled(enable);
                    menuItemSave.setVisible(enable);
                }
            }
        });
    }

    private void openError() {
        ViewUtils.openToast(this, getString(R.string.message_on_erro));
        finish();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Under low memory the screen shows an error toast and closes.
        openError();
    }

    private void openSaveMessage(boolean success) {
        String message;
        if (success) {
            message = getString(R.string.message_save_photo_success);
        } else {
            message = getString(R.string.message_save_photo_error);
        }
        ViewUtils.openToast(this, message);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_view_open_photo, menu);
        menuItemSave = menu.findItem(R.id.action_save_photo);
        // With downloads hidden the item stays invisible; otherwise its state follows the current
        // page, once the pager has items.
        if(event != null && hideFeedPictureDownload) {
            menuItemSave.setVisible(false);
        } else {
            if (adapter != null && adapter.getCount() > 0) {
                changeMenuItemSaveByFeed(adapter.getFeedItem(viewPager.getCurrentItem()));
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                result = true;
                break;
            case R.id.action_save_photo:
                savePhoto();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    private void savePhoto() {
        // Without the permission the save stops here; a granted reply re-enters savePhoto from
        // onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= 23 && !PermissionUtils.authorizedPermissions(this, PERMISSIONS)) {
            requestPermissions(PERMISSIONS, REQUEST_CODE_PERMISSION_READ_EXTERNAL_STORAGE);
        } else {
            // The bitmap lookup and disk write run off the UI thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = getPicture();
                    Feed feedItem = getFeedItem();
                    // If the current page gives no bitmap or feed item, nothing is saved and no
                    // message is shown.
                    if (bitmap != null && feedItem != null) {
                        boolean success = controllerFile.savePhotoToDisc(feedItem.feedId, bitmap);
                        openSaveMessage(success);
                        // Puts the save item back after the write, unless downloads are hidden.
                        enableSave();
                    }
                }
            }).start();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CODE_PERMISSION_READ_EXTERNAL_STORAGE) {
            // A denied or empty grant result drops the save without a message.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                savePhoto();
            }
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void setContent() {
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        List<Feed> items = getFeedItems();
        adapter = new ViewOpenPhotoFragmentAdapter(getSupportFragmentManager(), items);
        viewPager.setAdapter(adapter);
        // Every page change re-evaluates the save item for the feed item now shown.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                Feed feedItem = adapter.getFeedItem(position);
                changeMenuItemSaveByFeed(feedItem);
            }
        });
        // PARAM_GALLERY_ITEM_POSITION defaults to 0 and must be below items.size(), since
        // items.get(position) uses it directly; with a single item only 0 works.
        int position = getPosition();
        viewPager.setCurrentItem(position);
        if (items.size() > 0) {
            changeMenuItemSaveByFeed(items.get(position));
        }
    }

    private void changeMenuItemSaveByFeed(Feed feedItem) {
        // TextUtils.isEmpty treats null and "" alike, so a feed item without a thumbnail URL
        // disables saving.
        if (TextUtils.isEmpty(feedItem.thumbUrl)) {
            disableSave();
        } else {
            enableSave();
        }
    }

    private List<Feed> getFeedItems() {
        List<Feed> items = new ArrayList<>();
        boolean swipe = getIntent().getBooleanExtra("PARAM_GALLERY_SWIPE", false);
        // With PARAM_GALLERY_SWIPE true the pager holds the feed list from ControllerFeed;
        // otherwise only the Feed passed as PARAM_FEED_ITEM.
        if (swipe) {
            items = new ControllerFeed(this).getFeed(true,0L,0);
        } else {
            Feed feedItem = (Feed) getIntent().getSerializableExtra("PARAM_FEED_ITEM");
            items.add(feedItem);
        }
        return items;
    }

    private int getPosition() {
        return getIntent().getIntExtra("PARAM_GALLERY_ITEM_POSITION", 0);
    }


    /**
     * Both lookups use the pager's current page when called, so the save thread takes the photo on
     * screen at that moment.
     */
    private Bitmap getPicture() {
        return adapter != null ? adapter.getPicture(viewPager.getCurrentItem()) : null;
    }

    private Feed getFeedItem() {
        return adapter != null ? adapter.getFeedItem(viewPager.getCurrentItem()) : null;
    }
}
