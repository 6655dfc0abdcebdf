/*
 * Feed comment bound from JSON by Gson and stored by Sugar ORM, where the PublicationId key fills
 * feedId.
 */
package br.com.qx3.sunset.model.comment;

import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;

import java.io.Serializable;

public class Comment extends SugarRecord implements Serializable {

    @SerializedName("UserId")
    public String userId;

    @SerializedName("UserName")
    public String userName;

    @SerializedName("PublicationId")
    public String feedId;

    @SerializedName("Text")
    public String commentText;

    @SerializedName("Date")
    public String commentDate;

    @SerializedName("PublicationCommentId")
    public String commentId;

    /**
     * Numeric companion to the commentDate string; this field and the next two carry no JSON key
     * annotation.
     */
    public long commentDateTime;

    public boolean myComment;

    /**
     * Starts false on every new instance.
     */
    public boolean pendingUpload = false;

    @SerializedName("Deleted")
    public boolean deleted;

    @SerializedName("IsApproved")
    public boolean isApproved;

    public Comment() {}
}
