/*
 * Keeps the likes of feed posts in local storage and tracks which local changes still wait for
 * upload. setLike and removeLike write the current user's like or unlike with pending_upload set
 * and a fresh likeId. getPendingLikes lists those rows, and removePendingSave clears the flag for
 * one likeId. saveLikes merges a server list into the same table. Most reads count or list only
 * rows whose is_like is set, matching booleans against the string 1.
 */
package br.com.qx3.sunset.controller.like;

import android.content.Context;
import android.text.TextUtils;

import br.com.qx3.sunset.controller.ControllerDefault;
import br.com.qx3.sunset.controller.user.ControllerUser;
import br.com.qx3.sunset.model.like.Like;
import br.com.qx3.sunset.utils.DateUtils;

import java.util.Calendar;
import java.util.List;

public class ControllerLike extends ControllerDefault {

    public ControllerLike(Context context) {
        super(context);
    }

    /**
     * Pending rows of the feed are deleted first, so local likes and unlikes not yet uploaded are
     * dropped before the server list is merged. Each incoming like updates the user's active like
     * when one exists. Otherwise it is saved as a new row, and that includes the case where the
     * user's only row is an unlike, since getLike ignores those.
     */
    public void saveLikes(String feedId, List<Like> likes) {
        if (likes != null) {
            Like.deleteAll(Like.class, "feed_id = ? and pending_upload = ?", new String[]{feedId, String.valueOf(1)});
            for (Like like : likes) {
                Like oldLike = getLike(feedId, like.userId);
                if (oldLike != null && !oldLike.pendingUpload) {
                    oldLike.isLike = like.isLike;
                    oldLike.dateTime = like.dateTime;
                    oldLike.save();
                } else {
                    like.save();
                }
            }

        }
    }

    public List<Like> getLikes(String feedId) {
        return Like.find(Like.class, "feed_id = ? and is_like = ? ", new String[]{feedId, String.valueOf(1)});
    }

    /**
     * Unlike getLikes, this keeps rows whose is_like is false, so unlikes by other users are
     * returned too.
     */
    public List<Like> getOtherLikes(String feedId) {
        ControllerUser controllerUser = new ControllerUser(context);
        return Like.find(Like.class, "feed_id = ? and user_id != ?", new String[]{feedId, controllerUser.getUserId()});
    }

    /**
     * A null or empty feedId does nothing. The user's active like is reused if one is present,
     * else a new row is made. Either way it gets a new likeId, so removePendingSave for an older
     * id no longer matches it.
     */
    public void setLike(String feedId) {
        if (!TextUtils.isEmpty(feedId)) {
            try {
                ControllerUser controllerUser = new ControllerUser(context);
                Like like = getLike(feedId, controllerUser.getUserId());
                if (like == null) {
                    like = new Like();
                }
                like.eventId = getSelectedEventId();
                like.feedId = feedId;
                like.likeId = String.valueOf(generateId());
                like.userId = controllerUser.getUserId();
                like.userName = controllerUser.getUserName();
                like.pendingUpload = true;
                like.dateTime = Calendar.getInstance().getTime().getTime();
                like.date = DateUtils.convertDateTimeToString(like.dateTime);
                like.isLike = true;
                like.save();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void removeLike(String feedId) {
        ControllerUser controllerUser = new ControllerUser(context);
        Like like = getLike(feedId, controllerUser.getUserId());
        if (like != null) {
            // The row stays, with is_like false and pending_upload set, so the unlike can be
            // uploaded. getLike no longer finds it, so a later setLike saves a new record.
            // A like read from the server has no likeId, so it gets one as setLike gives.
            like.likeId = String.valueOf(generateId());
            like.pendingUpload = true;
            like.isLike = false;
            like.save();
        }
    }

    public List<Like> getPendingLikes() {
        return Like.find(Like.class, "pending_upload = ?", new String[]{String.valueOf(1)});
    }

    /**
     * Any failure in the query reports false.
     */
    public boolean isLike(String feedId) {
        boolean isLike = false;
        try {
            ControllerUser controllerUser = new ControllerUser(context);
            isLike = (Like.count(Like.class, "feed_id = ? and user_id = ? and is_like = ? ", new String[]{feedId, controllerUser.getUserId(), String.valueOf(1)}) > 0);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return isLike;
    }

    /**
     * Returns the first active like of that user on that feed, or null when none exists or the
     * query fails.
     */
    public Like getLike(String feedId, String userId) {
        try {

            List<Like> likes = Like.find(Like.class, "feed_id = ? and user_id = ? and is_like = ? ", new String[]{feedId, userId, String.valueOf(1)});
            if (likes != null && likes.size() > 0) {
                return likes.get(0);
            }

            return null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public long getCountLikes(String feedId) {
        return Like.count(Like.class, "feed_id = ? and is_like = ? ", new String[]{feedId, String.valueOf(1)});
    }

    /**
     * Only the first row with that likeId is changed, and an unknown id does nothing.
     */
    public void removePendingSave(String likeId) {
        List<Like> likes = Like.find(Like.class, "like_id = ?", new String[]{likeId});
        if(likes != null && likes.size() > 0) {
            Like like = likes.get(0);
            like.pendingUpload = false;
            like.save();
        }
    }
}
