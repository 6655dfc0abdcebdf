/*
 * Row callbacks that CommentListFragment implements and hands to CommentAdapter: edit on tap,
 * delete, and open the author's profile.
 */
package br.com.qx3.sunset.view.fragment.comment.list;

import br.com.qx3.sunset.model.comment.Comment;

public interface CommentItemClick {

    void itemClickComment(Comment commentFB);

    void deleteComment(Comment comment);

    void openProfile(Comment comment);

}
