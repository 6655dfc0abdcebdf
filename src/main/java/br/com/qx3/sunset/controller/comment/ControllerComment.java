/*
 * Keeps a feed's comments locally and tracks which changes still need uploading through the
 * pendingUpload flag. saveComments merges a server list but drops only the non-pending rows for
 * the feed. New, edited and deleted comments are saved with pendingUpload true and appear in
 * getPendingComments until updateCommentId swaps in the server id and clears the flag. Deletion is
 * soft: rows are flagged deleted and hidden by getComments.
 */
package br.com.qx3.sunset.controller.comment;

import android.content.Context;

import br.com.qx3.sunset.controller.ControllerDefault;
import br.com.qx3.sunset.controller.ControllerEventConfig;
import br.com.qx3.sunset.controller.user.ControllerUser;
import br.com.qx3.sunset.model.comment.Comment;

import java.util.List;

/**
 * Controller for the Comment
 */
public class ControllerComment extends ControllerDefault {

    public ControllerComment(Context context) {
        super(context);
    }

    public void saveComments(String feedId, List<Comment> comments) {

        if (comments != null) {
            ControllerUser controllerUser = new ControllerUser(context);
            String userId = controllerUser.getUserId();
            // Boolean columns are stored as 0 and 1, hence the String.valueOf(0) and
            // String.valueOf(1) arguments.
            Comment.deleteAll(Comment.class, "feed_id = ? and pending_upload = ?", feedId, String.valueOf(0));
            for (Comment comment : comments) {
                // A local row still pending upload takes precedence over the server copy.
                if (getComment(comment.commentId) != null) {
                    continue;
                }
                // Each incoming comment needs a non-null userId or equals throws; myComment marks
                // rows written by the current user.
                comment.myComment = comment.userId.equals(userId);
                comment.save();
            }
        }
    }

    public List<Comment> getComments(String feedId) {

        // Deleted rows are excluded and the rest come newest first.
        return Comment.find(Comment.class, "feed_id = ? and deleted = ?", new String[]{feedId, String.valueOf(0)}, null, "comment_date DESC", null);

    }


    public Comment getComment(String commentId) {

        List<Comment> comments = Comment.find(Comment.class, "comment_id = ?", commentId);
        if (comments != null && comments.size() > 0) {
            return comments.get(0);
        } else {
            return null;
        }

    }

    public long getCountComments(String feedId){

        List<Comment> comments = getComments(feedId);

        // The count reuses getComments, so it leaves out soft-deleted comments.
        return comments != null ? comments.size() : 0;

    }

    public Comment newComment(String feedId, String commentText) {

        ControllerUser controllerUser = new ControllerUser(context);
        ControllerEventConfig controllerEventConfig = new ControllerEventConfig(context);

        String userId = controllerUser.getUserId();
        String userName = controllerUser.getUserName();
        String dateTimeNow = getCurrentDate();
        // A locally generated id identifies the comment until updateCommentId replaces it with the
        // server's.
        String commentId = String.valueOf(generateId());

        Comment comment = new Comment();
        comment.feedId = feedId;
        comment.commentText = commentText;
        comment.commentDate = dateTimeNow;
        comment.commentId = commentId;
        comment.userId = userId;
        comment.userName = userName;
        comment.pendingUpload = true;
        comment.myComment = true;
        // Approval comes from the event configuration, not from the comment.
        comment.isApproved = controllerEventConfig.autoApproveComments();
        comment.deleted = false;

        comment.save();

        return comment;
    }


    public void editComment(Comment comment) {

        comment.pendingUpload = true;
        comment.save();

    }

    public void deleteComment(Comment comment) {

        try {
            // The row stays in the table; deleted hides it from getComments, and pendingUpload
            // keeps it queued for getPendingComments. Exceptions are ignored.
            comment.commentDate = getCurrentDate();
            comment.pendingUpload = true;
            comment.isApproved = false;
            comment.deleted = true;
            comment.save();
        } catch (Exception e) {
        }
    }

    public List<Comment> getPendingComments() {
        return Comment.find(Comment.class, "pending_upload = ?", String.valueOf(1));
    }

    public void updateCommentId(String commentId, String newCommentId) {
        // An unknown commentId changes nothing.
        Comment comment = getComment(commentId);
        if (comment != null) {
            comment.commentId = newCommentId;
            comment.pendingUpload = false;
            comment.save();
        }
    }

}
