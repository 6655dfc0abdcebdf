/*
 * Detail screen for one feed publication, with a header fragment chosen by feed type, an
 * owner-only description editor and a box for adding comments. onCreate runs a fixed order: it
 * reads the Intent feed and ownership, creates the comment controller, styles the toolbar, finds
 * the views, attaches listeners and then places the header. The toolbar styling and the header
 * both call getHeaderFragment, so both need feedItem to be loaded first. Saving a description
 * stores it, starts SyncPublication and rebuilds the header. Adding a comment stores it through
 * ControllerComment, starts SyncComment and broadcasts "REFRESH_COMMENTS" locally.
 */
package br.com.qx3.sunset.view.fragment.comment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.controller.comment.ControllerComment;
import br.com.qx3.sunset.controller.event.ControllerEvent;
import br.com.qx3.sunset.controller.feed.ControllerFeed;
import br.com.qx3.sunset.controller.user.ControllerUser;
import br.com.qx3.sunset.model.event.Event;
import br.com.qx3.sunset.model.feed.Feed;
import br.com.qx3.sunset.service.sync.SyncComment;
import br.com.qx3.sunset.service.sync.SyncPublication;
import br.com.qx3.sunset.utils.FeedType;
import br.com.qx3.sunset.utils.FeedUtils;
import br.com.qx3.sunset.view.fragment.comment.header.base.CommentHeaderBaseFragment;
import br.com.qx3.sunset.view.fragment.comment.header.link.CommentHeaderLinkFragment;
import br.com.qx3.sunset.view.fragment.comment.header.photo.CommentHeaderPhotoFragment;
import br.com.qx3.sunset.view.fragment.comment.header.text.CommentHeaderTextFragment;

/**
 * Activity that controls the detail view from the feed.
 * It shows comments
 */
public class ViewOpenCommentsV2 extends AppCompatActivity {
    private Feed feedItem;
    private boolean myPublication;

    private EditText edtNewComment;
    private View btnSaveComment;
    /**
     * Created once in initController and used by addComment for every new comment.
     */
    private ControllerComment controllerComment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_comments_v2);
        // feedItem must be loaded before configActionBar and setHeader, because both switch on its
        // feedType. initViews must run before initListeners, which uses the views it finds.
        initVariables();
        initController();
        configActionBar();
        initViews();
        initListeners();
        setHeader();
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

        // A new header fragment is built only to check its type. Photo feeds get a transparent
        // toolbar, and every other type gets the event's primary color.
        if(getHeaderFragment() instanceof CommentHeaderPhotoFragment){
            toolbar.setBackgroundColor(Color.TRANSPARENT);
        }else {
            final ControllerEvent controllerEvent = new ControllerEvent(this);
            final int eventColor = controllerEvent.getEventPrimaryColor();
            toolbar.setBackgroundColor(eventColor);
        }
    }

    private void initVariables(){
        feedItem = (Feed) getIntent().getSerializableExtra("PARAM_FEED_ITEM");

        if(feedItem != null){
            final ControllerUser controllerUser = new ControllerUser(this);
            // True only when the feed's author id equals the current user's id; this controls edit
            // visibility. If the extra is missing, it stays false.
            myPublication = feedItem.feedUserId.equals(controllerUser.getUserId());
        }
    }

    private void initController() {
        controllerComment = new ControllerComment(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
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

        final ControllerEvent controllerEvent = new ControllerEvent(this);
        final Event event = controllerEvent.getCurrentEvent();
        // If there is no current event, share is hidden.
        menu.findItem(R.id.action_share).setVisible(event!=null && !event.getFeedConfig().hideFeedShare); //show share depending on event config

        return true;
    }

    public void openEditDescription(){
        final AlertDialog.Builder alert = new AlertDialog.Builder(this);
        final EditText edittext = new EditText(this);
        final int padding = (int) getResources().getDimension(R.dimen.margin_card_view_items);

        // Fills the editor with the current description and places the cursor at its end.
        if(!TextUtils.isEmpty(feedItem.feedDescription)){
            edittext.setText(feedItem.feedDescription);
            edittext.setSelection(feedItem.feedDescription.length());
        }

        edittext.setPadding(padding, padding, padding, padding);

        alert.setView(edittext);
        alert.setTitle(getString(R.string.title_edit_description));

        alert.setPositiveButton(getString(R.string.action_save), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                final String text = edittext.getText().toString();
                // Empty or unchanged text is ignored, so nothing is stored, synced or redrawn.
                if(!text.isEmpty() && !text.equals(feedItem.feedDescription)){
                    feedItem.feedDescription = text;

                    final ControllerFeed controllerFeed = new ControllerFeed(ViewOpenCommentsV2.this);
                    controllerFeed.updateFeedDescription(feedItem.feedId, text);

                    syncPublication();
                    // Replaces the header with a new fragment after the description change.
                    setHeader();
                }
            }
        });

        alert.setNegativeButton(getString(R.string.action_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {}
        });

        alert.show();
    }

    private void syncPublication(){
        final Intent intent = new Intent(this, SyncPublication.class);
        // Started with no extras, so no feed id is passed from here.
        startService(intent);
    }

    private void setHeader() {
        // replace removes whatever fragment is already in the container, so repeated calls keep a
        // single header. commitAllowingStateLoss lets the commit go through even after the
        // activity state has been saved, but such a change may not survive a restore.
        getSupportFragmentManager().beginTransaction().replace(R.id.comment_detail_frame_header, getHeaderFragment()).commitAllowingStateLoss();
    }

    private CommentHeaderBaseFragment getHeaderFragment(){
        final CommentHeaderBaseFragment headerFragment;

        // Only TYPE_PHOTO, TYPE_TEXT and TYPE_LINK have their own headers; any other type falls
        // back to the text header.
        switch (feedItem.feedType){
            case FeedType.TYPE_PHOTO:
                headerFragment = CommentHeaderPhotoFragment.newInstance();
                break;
            case FeedType.TYPE_TEXT:
                headerFragment = CommentHeaderTextFragment.newInstance();
                break;
            case FeedType.TYPE_LINK:
                headerFragment = CommentHeaderLinkFragment.newInstance();
                break;
            default:
                headerFragment = CommentHeaderTextFragment.newInstance();
                break;
        }

        return headerFragment;
    }

    private void initViews(){
        edtNewComment = (EditText) findViewById(R.id.edt_save_comment);
        btnSaveComment = findViewById(R.id.btn_save_comment);
    }

    protected void initListeners(){
        edtNewComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The save button is enabled and fully opaque only while the box holds at least
                // one character; when empty it is disabled and drawn at 0.4 alpha.
                boolean enabled = s.length() > 0;
                btnSaveComment.setEnabled(enabled);
                btnSaveComment.setAlpha(enabled ? 1f : 0.4f);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        btnSaveComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addComment();
            }
        });

        // Setting the text after the watcher is attached fires onTextChanged with length 0, so the
        // save button starts disabled and faded.
        edtNewComment.setText("");
    }

    private void addComment(){
        final InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);

        // The typed text is read before the box is cleared. The feed id ties the comment to this
        // publication.
        controllerComment.newComment(feedItem.feedId, edtNewComment.getText().toString());
        // Clearing the box also fires the watcher, which disables the save button until new text
        // is typed.
        edtNewComment.setText("");
        // Hides the soft keyboard attached to the comment box's window.
        imm.hideSoftInputFromWindow(edtNewComment.getWindowToken(), 0);

        syncComments();

        // Local receivers registered for "REFRESH_COMMENTS" can reload the list to show the new
        // comment.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("REFRESH_COMMENTS")); //refresh comments
    }

    private void syncComments(){
        final Intent intent = new Intent(this, SyncComment.class);
        // Started with no extras, so it is given nothing about this comment.
        startService(intent);
    }
}
