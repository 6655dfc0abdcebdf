/*
 * Lists the comments of the post carried in the activity intent, built from local data held by
 * ControllerComment and ControllerLike. setContent reloads the likes and comments and either
 * creates the adapter or updates it. Edits and deletes write locally, reload the list, then start
 * the SyncComment service. A local "REFRESH_COMMENTS" broadcast triggers the same reload, but only
 * while the fragment is started.
 */
package br.com.qx3.sunset.view.fragment.comment.list;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.adapter.comment.CommentAdapter;
import br.com.qx3.sunset.controller.comment.ControllerComment;
import br.com.qx3.sunset.controller.like.ControllerLike;
import br.com.qx3.sunset.customview.recyclerview.DividerItemDecoration;
import br.com.qx3.sunset.model.comment.Comment;
import br.com.qx3.sunset.model.feed.Feed;
import br.com.qx3.sunset.service.sync.SyncComment;
import br.com.qx3.sunset.utils.AnalyticsUtils;
import br.com.qx3.sunset.utils.ProfileUtils;
import br.com.qx3.sunset.view.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class CommentListFragment extends BaseFragment implements CommentItemClick {

    private RecyclerView myRecycler;
    private CommentAdapter commentAdapter;

    private Feed feed;

    private ControllerComment controllerComment;
    private ControllerLike controllerLike;

    /**
     * Any "REFRESH_COMMENTS" broadcast reloads the full list from local storage; the intent's
     * contents are ignored.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setContent();
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        // Registered in onStart and removed in onStop, so broadcasts sent while the fragment is
        // stopped are missed; the pair must stay balanced.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver((broadcastReceiver),
                new IntentFilter("REFRESH_COMMENTS")
        );
    }

    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(broadcastReceiver);
    }

    @Override
    protected void contentRequest() {
    }

    @Override
    protected int getViewId() {
        return R.layout.fragment_comment_list;
    }

    @Override
    protected void initController() {
        feed = (Feed) getActivity().getIntent().getSerializableExtra("PARAM_FEED_ITEM");

        controllerComment = new ControllerComment(getContext());
        controllerLike = new ControllerLike(getContext());

        // Without a post there is nothing to list, so the host activity is closed.
        if (feed == null) {
            getActivity().finish();
        }
    }

    @Override
    protected void initViews(View rootView) {
        myRecycler = (RecyclerView) rootView.findViewById(R.id.my_recycler_view);
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        myRecycler.setLayoutManager(mLayoutManager);
        // The adapter's contents do not change the RecyclerView's own size, so the view can skip
        // re-measuring it on updates.
        myRecycler.setHasFixedSize(true);
        myRecycler.addItemDecoration(new DividerItemDecoration(getContext()));
    }

    @Override
    protected void initListeners() {
    }

    // ************************************** EDIT COMMENT *************************************** //
    public void openEditComment(final Comment comment) {
        // The dialog's EditText starts with the current text and the cursor at the end.
        final android.app.AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
        final EditText edittext = new EditText(getContext());
        int padding = (int) getResources().getDimension(R.dimen.margin_card_view_items);
        edittext.setText(comment.commentText);
        edittext.setSelection(comment.commentText.length());
        edittext.setPadding(padding, padding, padding, padding);
        alert.setView(edittext);
        alert.setTitle(R.string.title_edit_comment);

        alert.setPositiveButton(getString(R.string.action_save), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String newValue = edittext.getText().toString();
                // A save counts only when the text is non-empty and different; for example, "hi"
                // saved unchanged, or cleared to "", does nothing. Otherwise the comment object is
                // changed in place, persisted, the list reloaded and a sync started.
                if (!newValue.isEmpty() && !newValue.equals(comment.commentText)) {
                    AnalyticsUtils.registerAction(getContext(), getString(R.string.action_click_comment_edit));
                    comment.commentText = newValue;
                    controllerComment.editComment(comment);
                    setContent();
                    syncComments();
                }
            }
        });

        alert.setNegativeButton(getString(R.string.action_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Do nothing
            }
        });
        alert.show();
    }

    @Override
    protected String getScreenTitle() {
        return getString(R.string.screen_open_comments);
    }

    @Override
    protected void setContent() {
        if (!activityDestroyed()) {

            // The like list is refreshed on every reload, so feed.likes matches local storage
            // whenever the list redraws.
            feed.likes = controllerLike.getLikes(feed.feedId);

            List<Comment> comments = controllerComment.getComments(feed.feedId);

            // A null result is treated as no comments, so the adapter always receives a list.
            if (comments == null) {
                comments = new ArrayList<>();
            }

            // The first load creates the adapter and attaches it; later loads pass the new list to
            // updateItems on the same adapter.
            if (commentAdapter == null) {
                commentAdapter = new CommentAdapter(getContext(), comments, CommentListFragment.this);
                myRecycler.setAdapter(commentAdapter);
            } else {
                commentAdapter.updateItems(comments);
            }
        }
    }

    @Override
    protected boolean contentEmpty() {
        return false;
    }

    @Override
    public void itemClickComment(Comment commentFB) {
        // Tapping a comment opens the edit dialog for it.
        openEditComment(commentFB);
    }

    @Override
    public void deleteComment(Comment comment) {
        AnalyticsUtils.registerAction(getContext(), getString(R.string.action_click_comment_delete));
        controllerComment.deleteComment(comment);
        // Clearing the adapter makes setContent build and attach a new one, instead of updating
        // the existing adapter through updateItems.
        commentAdapter = null;
        setContent();
        syncComments();
    }

    @Override
    public void openProfile(Comment comment) {
        ProfileUtils.actionOpenProfile(getContext(), ProfileUtils.createCommentProfile(comment));
    }

    // ***************************** SYNC COMMENTS *************************************** //
    private void syncComments() {
        // Sync is left to the SyncComment service, which starts after the local change and the
        // reload, so the list updates without waiting for it.
        getActivity().startService(new Intent(getContext(), SyncComment.class));
    }
}
