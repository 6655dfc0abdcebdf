/*
 * Turns a Comment into five ordered form pairs: the comment and publication ids, the date, the
 * deleted flag and the text.
 */
package br.com.qx3.sunset.params;

import br.com.qx3.sunset.model.comment.Comment;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ParamsComment {

    public static List<NameValuePair> getParams(Comment comment) {
        List<NameValuePair> params = new ArrayList<>();
        // commentId goes under PublicationCommentId, and feedId under PublicationId.
        params.add(new BasicNameValuePair("PublicationCommentId", comment.commentId));
        params.add(new BasicNameValuePair("PublicationId", comment.feedId));
        params.add(new BasicNameValuePair("Date", comment.commentDate));
        // String.valueOf renders the flag as text, so a true value is sent as "true".
        params.add(new BasicNameValuePair("Deleted", String.valueOf(comment.deleted)));
        params.add(new BasicNameValuePair("Text", comment.commentText));
        return params;
    }
}
