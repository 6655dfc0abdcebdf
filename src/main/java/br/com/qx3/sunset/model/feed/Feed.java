/*
 * Feed publication that serves both as a Gson model, with JSON keys given by @SerializedName, and
 * as a Sugar ORM row; @Ignore fields such as comments, likes, video and photo are never stored.
 * Beyond data, it supplies UI helpers: localized like and comment counters, a like summary naming
 * up to two users, and the colors, icons and labels for the like, approve and disapprove options.
 * The moderation helpers read the three-state isApproved, where null means no decision, so neither
 * approve nor disapprove is highlighted.
 */
package br.com.qx3.sunset.model.feed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.model.Photo;
import br.com.qx3.sunset.model.Video;
import br.com.qx3.sunset.model.comment.Comment;
import br.com.qx3.sunset.model.like.Like;
import br.com.qx3.sunset.utils.DateUtils;
import br.com.qx3.sunset.utils.DrawableUtils;

import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Feed extends SugarRecord implements Serializable {

    @SerializedName("PublicationId")
    public String feedId;

    @SerializedName("EventId")
    public String eventId;

    @SerializedName("Type")
    public int feedType;

    @SerializedName("Text")
    public String feedDescription;

    @SerializedName("Date")
    public String feedDate;

    @SerializedName("UpdateDate")
    public String updateDate;

    @SerializedName("Url")
    public String photoUrl;

    @SerializedName("Thumb")
    public String thumbUrl;

    @SerializedName("UserId")
    public String feedUserId;

    @SerializedName("UserName")
    public String feedUserName;

    @SerializedName("LinkUrl")
    public String feedLinkUrl;

    @SerializedName("LinkTitle")
    public String feedLinkTitle;

    @SerializedName("LinkDescription")
    public String feedLinkDescription;

    /**
     * Boxed so that null can mean undecided; every reader below checks for null before unboxing,
     * which avoids a NullPointerException.
     */
    @SerializedName("IsApproved")
    public Boolean isApproved;

    @SerializedName("ApprovedDate")
    public String approvedDate;

    @SerializedName("Deleted")
    public boolean deleted;

    /**
     * Starts as an empty list, so callers can add to it without a null check.
     */
    @SerializedName("Comments")
    @Ignore
    public List<Comment> comments = new ArrayList<>();

    /**
     * Has no default, so it stays null until set; getMessageLikes reads names from its first
     * entries.
     */
    @SerializedName("Likes")
    @Ignore
    public List<Like> likes;

    /**
     * Drives the like icon color, the like text color and whether getMessageLikes counts the
     * viewer in its summary.
     */
    public boolean like;

    public boolean myPublication;

    public boolean uploading;

    public boolean pendingModerationUpload;

    public boolean pendingUpload;

    @Ignore
    public Video video;

    public long feedDateTime;

    public long approvedDateTime;

    @Ignore
    public Photo photo;

    /**
     * Stored counters kept apart from the likes and comments lists, which are not persisted; the
     * message helpers use these counts, not the list sizes.
     */
    public long count_likes;

    public long count_comments;

    public boolean visibility;

    public String getDate(Context context) {
        // Formatting is delegated to DateUtils, which receives the raw feedDate string.
        return DateUtils.getDateEvent(context, this.feedDate);
    }

    public String getMessageLikeCount(Context context) {
        // Only counts above 1 take the plural string, so both 0 and 1 use txt_like, for example "0
        // " followed by the singular text.
        return this.count_likes > 1 ? count_likes + " " + context.getString(R.string.txt_likes) : count_likes + " " + context.getString(R.string.txt_like);
    }

    public String getMessageCommentCount(Context context) {
        return this.count_comments > 1 ? count_comments + " " + context.getString(R.string.txt_comments) : count_comments + " " + context.getString(R.string.txt_comment);
    }

    public String getMessageLikes(Context context) {
        // Narrowed to int for comparison; when like is true, this total includes the viewer's own
        // like.
        int lks = (int) this.count_likes;
        if (lks == 0) {
            return "";
        } else if (like) {
            // Removes the viewer from the count so the rest covers only others. For example,
            // count_likes 4 with like true leaves 3, which selects lbl_likes_you_are_other with
            // likes.get(0).userName and "3".
            lks--;
            if (lks == 0) {
                return context.getString(R.string.lbl_likes_only_you);
            } else if (lks == 1) {
                // This and the following branches need likes to hold at least as many entries as
                // the names they read: one here, two in the next branch.
                return context.getString(R.string.lbl_likes_you_and_another, this.likes.get(0).userName);
            } else if (lks == 2) {
                return context.getString(R.string.lbl_likes_you_and_two_other_people, this.likes.get(0).userName, this.likes.get(1).userName);
            } else {
                return context.getString(R.string.lbl_likes_you_are_other, this.likes.get(0).userName, String.valueOf(lks));
            }
        } else {
            if (lks == 1) {
                // Without the viewer's like, the full count is used: 1 names a single liker, and 2
                // names two likers.
                return context.getString(R.string.lbl_likes_only_one_person, this.likes.get(0).userName);
            } else if (lks == 2) {
                return context.getString(R.string.lbl_likes_two_people, this.likes.get(0).userName, this.likes.get(1).userName);
            } else {
                // Names the first liker and reports the rest. For example, count_likes 5 without
                // the viewer's like gives the first name and "4".
                return context.getString(R.string.lbl_likes_other, this.likes.get(0).userName, String.valueOf(lks - 1));
            }
        }
    }

    public Drawable getOptionsIcon(Context context, int color) {
        // Recolors the shared menu-item background drawable; each option icon helper below goes
        // through here and differs only in the color it passes.
        return DrawableUtils.transformDrawableColor(ContextCompat.getDrawable(context, R.drawable.bkg_menu_item_icon), color);
    }

    public Drawable getOptionIconLike(Context context, int eventColor) {
        // A liked item shows the event color and otherwise light gray; getOptionTextColorLike
        // pairs this with white text on the colored icon.
        int color = like ? eventColor : ContextCompat.getColor(context, R.color.color_bkg_gray_light);
        return getOptionsIcon(context, color);
    }

    public int getOptionTextColorLike(int eventColor) {
        return like ? Color.WHITE : eventColor;
    }

    public int getOptionTextColorApprove(int eventColor) {
        // Null and false both fall back to eventColor; only an explicit true gives white.
        return isApproved != null && isApproved ? Color.WHITE : eventColor;
    }

    public int getOptionTextColorDisapprove(int eventColor) {
        // Mirrors the approve check, so only an explicit false counts as disapproved, while null
        // does not.
        return isApproved != null && !isApproved ? Color.WHITE : eventColor;
    }

    public Drawable getOptionIconApprove(Context context, int eventColor) {
        int color = isApproved != null && isApproved ? eventColor : ContextCompat.getColor(context, R.color.color_bkg_gray_light);
        return getOptionsIcon(context, color);
    }

    public Drawable getOptionIconDisapprove(Context context, int eventColor) {
        int color = isApproved != null && !isApproved ? eventColor : ContextCompat.getColor(context, R.color.color_bkg_gray_light);
        return getOptionsIcon(context, color);
    }

    public String getOptionTextApprove(Context context) {
        // The past-tense label appears only once isApproved is true; null or false keeps the
        // action label.
        return isApproved != null && isApproved ? context.getString(R.string.lbl_feed_action_approved) : context.getString(R.string.lbl_feed_action_approve);
    }

    public String getOptionTextDisapprove(Context context) {
        return isApproved != null && !isApproved ? context.getString(R.string.lbl_feed_action_disapproved) : context.getString(R.string.lbl_feed_action_disapprove);
    }

    public float getFeedViewAlpha(boolean isModerador) {
        // Moderators always see the item fully opaque, while others see items that are null or
        // false at 40 percent opacity.
        return isModerador || (isApproved != null && isApproved) ? 1f : 0.4f;
    }

    public boolean getEnableActions() {
        // Enabled only for an explicit true, so items with null and false both have their actions
        // disabled.
        return isApproved != null && isApproved;
    }
}
