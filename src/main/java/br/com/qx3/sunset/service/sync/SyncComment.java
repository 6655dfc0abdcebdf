/*
 * Background service that uploads every locally pending comment, one POST per comment, on each
 * intent it receives. A flag in shared preferences, managed by SyncUtils, keeps overlapping runs
 * from uploading the same comments. Each accepted comment has its local id replaced by the id the
 * server returns. If at least one comment was accepted, local broadcasts tell comment and feed
 * screens to refresh.
 */
package br.com.qx3.sunset.service.sync;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.controller.comment.ControllerComment;
import br.com.qx3.sunset.model.comment.Comment;
import br.com.qx3.sunset.params.ParamsComment;
import br.com.qx3.sunset.utils.AnalyticsUtils;
import br.com.qx3.sunset.utils.ApiUtils;
import br.com.qx3.sunset.utils.UploadUtils;

import java.util.List;

public class SyncComment extends IntentService {

    /**
     * Keys for this service's in-progress flag and its start time, read and written only through
     * SyncUtils.
     */
    private static final String PREF_UPLOADING = "uploadingComment";
    private static final String PREF_UPLOADING_DATE = "uploadingCommentDate";

    public SyncComment(String name) {
        super(name);
    }

    public SyncComment() {
        super("SyncComment");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        uploadPendingComments();
    }

    public void uploadPendingComments() {
        SyncUtils syncUtils = new SyncUtils(SyncComment.this);
        // isSync is true while another run set the flag less than five minutes ago; this run then
        // does nothing.
        if(syncUtils.isSync(PREF_UPLOADING, PREF_UPLOADING_DATE)) { return; }

        ControllerComment controllerComment = new ControllerComment(SyncComment.this);
        List<Comment> commentList = controllerComment.getPendingComments();
        // finishSync runs even though initSync was not called, so a leftover flag is reset when
        // there is nothing to send.
        if(commentList == null || commentList.size() <= 0) {
            syncUtils.finishSync(PREF_UPLOADING, PREF_UPLOADING_DATE);
            return;
        }
        syncUtils.initSync(PREF_UPLOADING, PREF_UPLOADING_DATE);

        boolean someCommentInserted = false;
        for(Comment comment : commentList) {
            String newCommentId = syncComment(comment);
            // The response body is the new server id; an empty body or the literal text "null"
            // counts as failure, and the local record is left untouched.
            if(TextUtils.isEmpty(newCommentId) || newCommentId.equals("null")) {
                AnalyticsUtils.registerAction(SyncComment.this, getString(R.string.action_send_comment_error));
            } else {
                someCommentInserted = true;
                AnalyticsUtils.registerAction(SyncComment.this, getString(R.string.action_send_comment_success));
                controllerComment.updateCommentId(comment.commentId, newCommentId);
            }
        }

        if(someCommentInserted) {
            LocalBroadcastManager.getInstance(SyncComment.this).sendBroadcast(new Intent("REFRESH_COMMENTS"));
            LocalBroadcastManager.getInstance(SyncComment.this).sendBroadcast(new Intent("REFRESH_FEED"));
        }
        // The flag is cleared only here; an exception thrown earlier leaves it set until isSync
        // treats it as stale.
        syncUtils.finishSync(PREF_UPLOADING, PREF_UPLOADING_DATE);
    }

    /**
     * The URL is the API base path plus the comment resource path; the raw response text is
     * returned.
     */
    private String syncComment(Comment comment) {
        String url = ApiUtils.getApiPath(SyncComment.this) + getString(R.string.api_send_publication_comments);
        return UploadUtils.RequestPost(SyncComment.this, url, ParamsComment.getParams(comment));
    }
}
