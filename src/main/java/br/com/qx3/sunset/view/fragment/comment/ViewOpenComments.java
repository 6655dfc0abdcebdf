/*
 * Shows one feed publication's comment screen for a Feed passed in the launching Intent under
 * "PARAM_FEED_ITEM". onCreate reads the feed and works out whether the current user wrote it, then
 * styles the toolbar from the feed's thumbnail state. The options menu shows edit only to the
 * author and shows share only when the current event allows it. Saving an edited description
 * updates the local copy, stores it through ControllerFeed, starts the SyncPublication service and
 * broadcasts "REFRESH_COMMENTS" locally.
 */
package br.com.qx3.sunset.view.fragment.comment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.controller.event.ControllerEvent;
import br.com.qx3.sunset.controller.feed.ControllerFeed;
import br.com.qx3.sunset.controller.user.ControllerUser;
import br.com.qx3.sunset.model.event.Event;
import br.com.qx3.sunset.model.feed.Feed;
import br.com.qx3.sunset.service.sync.SyncPublication;
import br.com.qx3.sunset.utils.FeedUtils;
import br.com.qx3.sunset.utils.ImageUtils;

public class ViewOpenComments extends AppCompatActivity {
    private Feed feedItem;
    private boolean myPublication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_open_comment);

        // initVariables has to run before configActionBar, because the toolbar styling reads
        // feedItem.
        initVariables();
        configActionBar();
    }

    private Toolbar getToolBar(){
        return (Toolbar) findViewById(R.id.toolbar);
    }

    private void configActionBar(){
        final Toolbar toolbar = getToolBar();
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setHomeAsUpIndicator(R.mipmap.ic_ab_up_compat);

        final View toolbarAux = findViewById(R.id.toolbar_aux);
        // The toolbar's measured height is still zero before the first layout pass, so the
        // listener waits for a height above zero. It then removes itself so it runs only once, and
        // sets the auxiliary view to the same height.
        toolbarAux.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int h = toolbar.getMeasuredHeight();
                if (h > 0) {
                    toolbarAux.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    toolbarAux.getLayoutParams().height = toolbar.getMeasuredHeight();
                    toolbarAux.requestLayout();
                }
            }
        });
        // If the feed has a thumbnail URL or a cached file named "thumb_" plus the feed id (for
        // example "thumb_42" for feedId 42), the auxiliary bar is hidden. Otherwise it is painted
        // in the event's primary color and the toolbar becomes transparent so that color shows
        // behind it.
        if (feedItem != null && (!TextUtils.isEmpty(feedItem.thumbUrl) || ImageUtils.existFile(this, "thumb_" + feedItem.feedId))) {
            toolbarAux.setVisibility(View.GONE);
        }else {
            final ControllerEvent controllerEvent = new ControllerEvent(this);
            final int eventColor = controllerEvent.getEventPrimaryColor();
            toolbarAux.setBackgroundColor(eventColor);
            toolbarAux.setVisibility(View.VISIBLE);
            toolbar.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    private void initVariables(){
        // If the extra is missing, feedItem stays null and myPublication stays false.
        feedItem = (Feed) getIntent().getSerializableExtra("PARAM_FEED_ITEM");

        if(feedItem != null){
            final ControllerUser controllerUser = new ControllerUser(this);
            // True only when the feed's author id equals the logged-in user's id; this controls
            // whether the edit action is visible.
            myPublication = feedItem.feedUserId.equals(controllerUser.getUserId());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Starts as true, so only item ids not listed below are passed to the superclass.
        boolean handled = true;

        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                break;
            case R.id.action_edit:
                openEditDescription();
                break;
            case R.id.action_share:
                share();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    private void share() {
        FeedUtils.actionOpenShare(this, feedItem);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_view_open_comments, menu);
        menu.findItem(R.id.action_edit).setVisible(myPublication);

        ControllerEvent controllerEvent = new ControllerEvent(this);
        Event event = controllerEvent.getCurrentEvent();
        // If there is no current event, share is hidden.
        menu.findItem(R.id.action_share).setVisible(event!=null && !event.getFeedConfig().hideFeedShare); //show share depending on event config

        return true;
    }

    public void openEditDescription(){
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        final EditText edittext = new EditText(this);
        // The dimension is truncated to whole pixels and used as padding on all four sides.
        int padding = (int) getResources().getDimension(R.dimen.margin_card_view_items);

        if(!TextUtils.isEmpty(feedItem.feedDescription)){
            edittext.setText(feedItem.feedDescription);
            // Puts the cursor after the existing text.
            edittext.setSelection(feedItem.feedDescription.length());
        }

        edittext.setPadding(padding, padding, padding, padding);

        alert.setView(edittext);
        alert.setTitle(getString(R.string.title_edit_description));

        alert.setPositiveButton(getString(R.string.action_save), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String text = edittext.getText().toString();
                // Empty text or unchanged text does nothing, so no store, sync or broadcast
                // happens.
                if(!text.isEmpty() && !text.equals(feedItem.feedDescription)){
                    // Updates the in-memory feed so the dialog shows the new text the next time it
                    // opens.
                    feedItem.feedDescription = text;

                    ControllerFeed controllerFeed = new ControllerFeed(ViewOpenComments.this);
                    controllerFeed.updateFeedDescription(feedItem.feedId, text);

                    syncPublication();

                    // Any local receivers registered for "REFRESH_COMMENTS" can reload after the
                    // edit.
                    LocalBroadcastManager.getInstance(ViewOpenComments.this)
                            .sendBroadcast(new Intent("REFRESH_COMMENTS"));
                }
            }
        });

        alert.setNegativeButton(getString(R.string.action_cancel), new DialogInterface.OnClickListener() {
            // Cancel does nothing; the dialog is dismissed and feedItem is left unchanged.
            public void onClick(DialogInterface dialog, int whichButton) {}
        });

        alert.show();
    }

    private void syncPublication(){
        Intent intent = new Intent(this, SyncPublication.class);
        // The service is started with no extras, so nothing about this feed is passed to it here.
        startService(intent);
    }
}
