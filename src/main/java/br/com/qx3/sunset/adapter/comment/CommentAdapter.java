/*
 * Renders comments in a RecyclerView, filling each row's author name, formatted date, text and
 * author picture, and routes taps to a CommentItemClick callback: the row opens an edit, the
 * delete button deletes, and the name or picture opens the author's profile. Edit and delete are
 * offered only for comments flagged as the user's own. Two status markers come from upload state:
 * an alert icon while the comment waits to be uploaded, and an approval notice only once it is
 * uploaded but still unapproved. updateItems swaps the whole list and rebinds every row.
 */
package br.com.qx3.sunset.adapter.comment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.model.comment.Comment;
import br.com.qx3.sunset.utils.DateUtils;
import br.com.qx3.sunset.utils.ImageLoaderUtils;
import br.com.qx3.sunset.utils.ProfileUtils;
import br.com.qx3.sunset.view.fragment.comment.list.CommentItemClick;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.ViewHolder> {

    private CommentItemClick commentItemClick;
    private List<Comment> comments;
    /**
     * Kept for date formatting and picture loading during bind.
     */
    private Context context;

    private ImageLoader imageLoader;
    private DisplayImageOptions imageLoaderOptions;

    public CommentAdapter(Context context, List<Comment> comments, CommentItemClick commentItemClick) {
        this.comments = comments;
        this.context = context;
        this.commentItemClick = commentItemClick;

        this.imageLoader = ImageLoader.getInstance();
        // The loader and options are fetched once and reused for every row's picture.
        this.imageLoaderOptions = ImageLoaderUtils.getImageLoaderOptions();
    }

    @Override
    public CommentAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_item, parent, false);
        return new ViewHolder(itemLayoutView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        Comment comment = comments.get(position);

        viewHolder.txtViewComment.setText(comment.commentText);
        viewHolder.txtViewDate.setText(DateUtils.formatDateDefault(context, comment.commentDate));
        viewHolder.txtViewCommentUserName.setText(comment.userName);

        ProfileUtils.setPictureView(context, imageLoader, imageLoaderOptions,
                                    viewHolder.imgCommentUserPicture, comment.userId, comment.userName);

        // Each helper sets visibility or listeners in both branches, since a recycled row may
        // still carry the state of the comment it held before.
        actionDelete(viewHolder.btnDelete, comment);
        actionEdit(viewHolder.itemView, comment);
        changePendingUpload(viewHolder.imgAlertUpload, comment.pendingUpload);
        // Pending upload takes priority: a comment with pendingUpload true and isApproved false
        // shows only the alert icon; once uploaded and still unapproved, only the waiting notice
        // shows; an approved, uploaded comment shows neither.
        changeWaitingApproval(viewHolder.txtViewWaitingApproval, !comment.isApproved && !comment.pendingUpload);

        actionOpenProfileComment(viewHolder.txtViewCommentUserName, comment);
        actionOpenProfileComment(viewHolder.imgCommentUserPicture, comment);
    }

    private void changePendingUpload(View vPendingUpload, boolean pendingUpload) {
        if (pendingUpload) {
            vPendingUpload.setVisibility(View.VISIBLE);
        } else {
            vPendingUpload.setVisibility(View.GONE);
        }
    }

    private void changeWaitingApproval(View vWaitingApproval, boolean waitingApproval) {
        if (waitingApproval) {
            vWaitingApproval.setVisibility(View.VISIBLE);
        } else {
            vWaitingApproval.setVisibility(View.GONE);
        }
    }

    private void actionEdit(View view, final Comment comment) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commentItemClick.itemClickComment(comment);
            }
        });
        // Must follow setOnClickListener, because attaching a listener makes the view clickable;
        // this call then turns taps off again for other users' comments while the listener stays
        // attached.
        view.setClickable(comment.myComment);
    }

    private void actionDelete(View view, final Comment comment) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commentItemClick.deleteComment(comment);
            }
        });
        // Delete is hidden, not just disabled, for comments that aren't the user's own, so its
        // listener can't be reached.
        if (comment.myComment) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Bound to both the name and the picture, so either opens the same profile.
     */
    private void actionOpenProfileComment(View view, final Comment comment) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commentItemClick.openProfile(comment);
            }
        });
    }

    /**
     * Replaces the reference rather than the contents, then notifyDataSetChanged forces every
     * visible row to rebind from the new list.
     */
    public void updateItems(List<Comment> comments) {
        this.comments = comments;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView txtViewCommentUserName;
        TextView txtViewDate;
        TextView txtViewComment;
        ImageView imgAlertUpload;
        View btnDelete;
        TextView txtViewWaitingApproval;
        ImageView imgCommentUserPicture;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            txtViewCommentUserName = (TextView) itemLayoutView.findViewById(R.id.txt_comment_item_user_name);
            txtViewDate = (TextView) itemLayoutView.findViewById(R.id.txt_comment_item_date);
            txtViewComment = (TextView) itemLayoutView.findViewById(R.id.txt_comment_item_text);
            imgAlertUpload = (ImageView) itemLayoutView.findViewById(R.id.img_alert_comment_upload);
            btnDelete = itemLayoutView.findViewById(R.id.btn_comment_delete);
            txtViewWaitingApproval = (TextView) itemLayoutView.findViewById(R.id.txt_comment_waiting_approval);
            imgCommentUserPicture = (ImageView) itemLayoutView.findViewById(R.id.img_comment_user_picture);
        }
    }
}
