/*
 * Keeps the local store of feed posts for the selected event: it creates text and link posts on
 * the device, merges posts that come in as lists, and answers filtered, paged queries for the feed
 * views. Each post carries sync flags (pendingUpload, uploading, pendingModerationUpload,
 * deleted). The query methods select posts by these flags, and the small setters flip one flag and
 * save. saveFeed replaces the stored row and re-saves its photo, comments and likes through the
 * sibling controllers. Posts that end up approved can send a "REFRESH_FEED" local broadcast.
 */
package br.com.qx3.sunset.controller.feed;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import br.com.qx3.sunset.controller.ControllerDefault;
import br.com.qx3.sunset.controller.ControllerEventConfig;
import br.com.qx3.sunset.controller.ControllerPhotos;
import br.com.qx3.sunset.controller.comment.ControllerComment;
import br.com.qx3.sunset.controller.event.ControllerEvent;
import br.com.qx3.sunset.controller.follow.ControllerFollow;
import br.com.qx3.sunset.controller.like.ControllerLike;
import br.com.qx3.sunset.controller.user.ControllerUser;
import br.com.qx3.sunset.model.Photo;
import br.com.qx3.sunset.model.event.Event;
import br.com.qx3.sunset.model.feed.Feed;
import br.com.qx3.sunset.model.feed.PostLink;
import br.com.qx3.sunset.model.follow.Follow;
import br.com.qx3.sunset.model.like.Like;
import br.com.qx3.sunset.utils.DateUtils;
import br.com.qx3.sunset.utils.FeedType;
import br.com.qx3.sunset.utils.ImageUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class ControllerFeed extends ControllerDefault {
    public static final int PREF_ORDER_DATE = 1;
    public static final int PREF_ORDER_PRINCIPAL = 2;
    private final static String PREF_ONLY_MY_FEED = "prefOnlyMeyFeed";
    private final static String PREF_ORDER = "feedOrder";

    public ControllerFeed(Context context){
        super(context);
    }

    /**
     * Passes notifyRefresh as false, so a stored copy still waiting for upload is left untouched
     * and no refresh broadcast is sent per item. A null list is ignored.
     */
    public void saveFeedList(List<Feed> list) {
        if (list!=null) {
            for (Feed feed : list) {
                saveFeed(feed, false);
            }
        }
    }

    /**
     * Returns true when there is no current event or its feed config allows anyone to post. Only
     * when onlyAdminPost is set does the user's admin status decide.
     */
    public boolean permissionPublish(){
        boolean resp = true;

        ControllerEvent controllerEvent = new ControllerEvent(context);
        Event event = controllerEvent.getCurrentEvent();

        if (event!=null && event.getFeedConfig().onlyAdminPost) {

            ControllerUser controllerUser = new ControllerUser(context);
            resp = controllerUser.isAdmin();
        }

        return resp;
    }

    /**
     * Builds a post on the device and marks it pendingUpload so getPendingFeed will pick it up.
     * Any exception is printed and swallowed, so the caller gets no failure signal.
     */
    public void newFeedText(String description, PostLink postLink) {
        try {
            ControllerEvent controllerEvent = new ControllerEvent(context);
            ControllerUser controllerUser = new ControllerUser(context);
            ControllerEventConfig controllerEventConfig = new ControllerEventConfig(context);

            Feed feed = new Feed();
            // The locally generated id is temporary in practice: updateFeedId later replaces it
            // and renames the image files keyed by it.
            feed.feedId = String.valueOf(generateId());
            feed.eventId = controllerEvent.getSelectedEventId();
            feed.feedUserId = controllerUser.getUserId();
            feed.feedUserName = controllerUser.getUserName();
            feed.pendingUpload = true;
            feed.deleted = false;
            feed.feedDateTime = Calendar.getInstance().getTime().getTime();
            feed.feedDate = DateUtils.convertDateTimeToString(feed.feedDateTime);
            feed.visibility = true;
            // An empty updateDate keeps this local post out of getLastApprovedDate, whose filter
            // excludes rows with an empty update_date.
            feed.updateDate = "";

            feed.feedDescription = description;

            if(postLink!=null) {
                feed.feedType = FeedType.TYPE_LINK;

                feed.feedLinkTitle = postLink.title;
                feed.feedLinkDescription = postLink.description;
                feed.feedLinkUrl = postLink.url;

                // For a link preview, the one image URL serves as both thumbnail and full photo. A
                // Photo row is stored whose photoId equals the feed id, so getPhoto(feedId) can
                // find it.
                if (!TextUtils.isEmpty(postLink.image)){
                    ControllerPhotos controllerPhotos = new ControllerPhotos(context);
                    feed.thumbUrl = postLink.image;
                    feed.photoUrl = postLink.image;
                    Photo photo = new Photo();
                    photo.feedId = feed.feedId;
                    photo.photoId = feed.feedId;
                    photo.photoThumbUrl = feed.thumbUrl;
                    photo.photoUrl = feed.photoUrl;
                    controllerPhotos.savePhoto(photo);
                }
            } else {
                feed.feedType = FeedType.TYPE_TEXT;
            }

            if (controllerEventConfig.autoApprovePublicationText() && (feed.feedUserId.equalsIgnoreCase(controllerUser.getUserId()))) {
                feed.isApproved = true;
            }

            // isApproved is a nullable Boolean, and null is treated as awaiting moderation by the
            // queries below. An approved post gets its post time copied as its approval time.
            if (feed.isApproved!=null && feed.isApproved) {
                feed.approvedDateTime = feed.feedDateTime;
                feed.approvedDate=feed.feedDate;
            }

            feed.save();

            // Only an approved post triggers a feed refresh, and the broadcast happens after save
            // so listeners read the new row.
            if (feed.isApproved!=null && feed.isApproved) {
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("REFRESH_FEED"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Merges one post into the store. Errors are printed and swallowed. When notifyRefresh is true
     * the item is always written, even over a pending local copy, and an approved result triggers
     * a refresh broadcast.
     */
    public void saveFeed(Feed item, boolean notifyRefresh) {
        try {
            String myUserId = new ControllerUser(context).getUserId();
            Feed existItem = getFeedItem(item.feedId);

            // A stored copy with pendingUpload set holds local changes not yet sent, so a plain
            // sync skips it. For example, after updateFeedDescription, saveFeedList leaves that
            // post alone until updateFeedId or removePendingUpload clears the flag.
            if (existItem==null || !existItem.pendingUpload || notifyRefresh) {

                // Photo and link posts get their Photo row rebuilt from thumbUrl and photoUrl on
                // every save. The photo auto-approval setting only applies to posts written by the
                // current user.
                if (item.feedType==FeedType.TYPE_PHOTO || item.feedType==FeedType.TYPE_LINK) {

                    item.photo = new Photo();
                    item.photo.feedId = item.feedId;
                    item.photo.photoId = item.feedId;
                    item.photo.photoThumbUrl = item.thumbUrl;
                    item.photo.photoUrl = item.photoUrl;

                    ControllerPhotos controllerPhotos = new ControllerPhotos(context);
                    ControllerEventConfig controllerEventConfig = new ControllerEventConfig(context);
                    controllerPhotos.savePhoto(item.photo);

                    if (controllerEventConfig.autoApprovePublicationPhoto() && (item.feedUserId.equalsIgnoreCase(myUserId))) {
                        item.isApproved = true;
                    }
                }

                // The string dates are converted into the millisecond fields that queries sort and
                // page by. If a string cannot be parsed, the field keeps whatever value the item
                // already had.
                Calendar calendar = DateUtils.convertStringToDate(item.feedDate);
                if (calendar!=null) item.feedDateTime = calendar.getTime().getTime();

                calendar = DateUtils.convertStringToDate(item.approvedDate);
                if (calendar!=null) item.approvedDateTime = calendar.getTime().getTime();

                // Counts come from the nested lists when they are present, and only likes with
                // isLike set are counted. For example, three Like entries with one false give
                // count_likes 2.
                if (item.comments!=null) item.count_comments = item.comments.size();

                if (item.likes!=null) {
                    int countLikes = 0;
                    for (Like like : item.likes) {
                        if (like.isLike)
                            countLikes++;
                    }
                    item.count_likes = countLikes;
                }

                // Turns a null updateDate into an empty string, so the column holds text that
                // getLastApprovedDate's filter can exclude.
                if (TextUtils.isEmpty(item.updateDate)) {
                    item.updateDate="";
                }

                // Removes every stored row with this feed id before saving, so the merged item
                // does not sit beside an older duplicate.
                deleteItems(item.feedId);
                item.save();

                // Comments and likes are saved after the post row and keyed by its feedId, using
                // the lists that came with the item.
                ControllerComment controllerComment = new ControllerComment(context);
                controllerComment.saveComments(item.feedId, item.comments);

                ControllerLike controllerLike = new ControllerLike(context);
                controllerLike.saveLikes(item.feedId, item.likes);

                if (item.isApproved!=null && item.isApproved && notifyRefresh) {
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("REFRESH_FEED"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the newest updateDate among this event's already-synced posts that have a non-empty
     * one, or an empty string when there are none. The DESC ordering compares the stored strings
     * as text.
     */
    public String getLastApprovedDate() {
        String date="";

        String[] values = {getSelectedEventId(), String.valueOf(0)};
        List<Feed> list = Feed.find(Feed.class,"EVENT_ID = ? and pending_upload = ? and update_date != \"\" ", values, null, "update_date DESC", String.valueOf(1));
        if (list!=null && list.size()>0) {
            date = list.get(0).updateDate;
        }

        return date;
    }

    /**
     * Posts by one given author that are approved. An author's unmoderated (null) posts are
     * included only when that author is the current user. The values array order matches the
     * placeholders from left to right.
     */
    public List<Feed> getFeed(String userId, long timeFilter, int limit) {

        ControllerUser controllerUser = new ControllerUser(context);

        String myUserId = controllerUser.getUserId();
        String eventId = getSelectedEventId();

        String[] values = {eventId, String.valueOf(1), myUserId, String.valueOf(0), userId};
        String filter = "EVENT_ID = ? and (is_approved = ? or (is_approved IS NULL AND feed_user_id = ?)) and deleted = ?" +
                " and feed_user_id = ?";

        return getFeedItems(values, filter, false, false, timeFilter, limit);
    }

    /**
     * Unlike the main feed, only approved posts are shown here. One placeholder is built per
     * follow, so two follows give "IN (?,?)" and a values array of length 5 whose parentIds fill
     * slots 3 and 4.
     */
    public List<Feed> getFeedMyFollowers(long timeFilter, int limit) {
        List<Feed> feed;

        ControllerFollow controllerFollow = new ControllerFollow(context);
        List<Follow> followList = controllerFollow.getMyFollowers();

        if ((followList!=null) && (followList.size()>0)) {
            String eventId = getSelectedEventId();

            String[] values = new String[3 + followList.size()];
            values[0] = eventId;
            values[1] = String.valueOf(1);
            values[2] = String.valueOf(0);

            String filter = "EVENT_ID = ? and is_approved = ? and deleted = ?" +
                " and feed_user_id IN (" + TextUtils.join(",", Collections.nCopies(followList.size(), "?")) + ")";

            for (int i = 0; i < followList.size(); i++) {
                Follow follow = followList.get(i);
                values[3 + i] = follow.parentId;
            }

            feed = getFeedItems(values, filter, false, false, timeFilter, limit);
        } else {
            feed = new ArrayList<>();
        }

        return feed;
    }

    /**
     * Returns every non-deleted post of the event whatever its approval state. Moderation ordering
     * puts null is_approved rows first, newest first within each group.
     */
    public List<Feed> getFeedModeration(long timeFilter, int limit) {

        String eventId = getSelectedEventId();

        String[] values = {eventId, String.valueOf(0)};
        String filter = "EVENT_ID = ? and deleted = ?";

        return getFeedItems(values, filter, false, true, timeFilter, limit);
    }

    /**
     * Main event feed: approved posts plus the current user's own posts still awaiting moderation.
     */
    public List<Feed> getFeed(boolean onlyPhotos, long timeFilter, int limit) {

        ControllerUser controllerUser = new ControllerUser(context);

        String myUserId = controllerUser.getUserId();
        String eventId = getSelectedEventId();

        String[] values = {eventId, String.valueOf(1), myUserId, String.valueOf(0)};
        String filter = "EVENT_ID = ? and (is_approved = ? or (is_approved IS NULL AND feed_user_id = ?)) and deleted = ?";

        return getFeedItems(values, filter, onlyPhotos, false, timeFilter, limit);
    }

    /**
     * Runs a filtered query and decorates each row with live like and comment data. It returns
     * null when there is no signed-in user id or no row matches, and a possibly empty list
     * otherwise.
     */
    private List<Feed> getFeedItems(String[] values, String filter, boolean onlyPhotos, boolean moderation, long timeFilter, int limit) {
        List<Feed> feedItems = null;
        ControllerLike controllerLike = new ControllerLike(context);
        ControllerComment controllerComment = new ControllerComment(context);

        ControllerUser controllerUser = new ControllerUser(context);
        String userId = controllerUser.getUserId();
        if (!TextUtils.isEmpty(userId)) {

            String orderBy;
            if (moderation) {
                orderBy = "is_approved IS NULL DESC, feed_date_time DESC";
            } else {
                orderBy = "feed_date_time DESC";
            }

            // A positive timeFilter keeps only posts strictly older than it, which works as a
            // paging cursor with the DESC order. A value of 0 or less disables it. Each appended
            // clause also grows values by one, so the placeholders stay in order.
            if (timeFilter>0) {
                filter = filter + " AND feed_date_time < ?";
                values = Arrays.copyOf(values, values.length + 1);
                values[values.length - 1] = String.valueOf(timeFilter);
            }

            if (onlyPhotos) {
                filter = filter + " AND (feed_type = ?)";
                values = Arrays.copyOf(values, values.length + 1);
                values[values.length - 1] = String.valueOf(0);
            }

            // A limit of 0 or less passes null, meaning no row limit.
            String strLimit = null;
            if (limit>0) {
                strLimit = String.valueOf(limit);
            }

            List<Feed> list = Feed.find(Feed.class, filter, values, null, orderBy, strLimit);

            if (list!=null && list.size()>0) {
                feedItems = new ArrayList<>();
                for (Feed item : list) {
                    // Like state and counts are recomputed from the like and comment tables,
                    // replacing whatever counts were stored on the row.
                    item.like = controllerLike.isLike(item.feedId);
                    item.count_comments = controllerComment.getCountComments(item.feedId);
                    item.count_likes = controllerLike.getCountLikes(item.feedId);
                    item.myPublication = (userId.equalsIgnoreCase(item.feedUserId));

                    // The photo filter runs after the SQL limit, so a page can hold fewer items
                    // than requested. A post is kept if it has a thumbnail URL or a local "thumb_"
                    // file for its id.
                    if (onlyPhotos) {
                        if (!TextUtils.isEmpty(item.thumbUrl) || ImageUtils.existFile(context, "thumb_" + item.feedId)) {
                            feedItems.add(item);
                        }
                    } else {
                        feedItems.add(item);
                    }
                }
            }
        }

        return feedItems;
    }

    /**
     * Loads the first stored row for the id along with its comments, likes, photo and live counts.
     * It returns null when no row matches.
     */
    public Feed getFeedItem(String feedId) {
        Feed item = null;

        ControllerLike controllerLike = new ControllerLike(context);
        ControllerPhotos controllerPhotos = new ControllerPhotos(context);
        ControllerComment controllerComment = new ControllerComment(context);

        List<Feed> list = Feed.find(Feed.class, "FEED_ID = ?", feedId);
        if (list!=null && list.size()>0) {
            item = list.get(0);

            item.comments = controllerComment.getComments(feedId);
            item.likes = controllerLike.getLikes(feedId);
            item.like = controllerLike.isLike(feedId);
            item.photo = controllerPhotos.getPhoto(feedId);
            item.count_comments = controllerComment.getCountComments(item.feedId);
            item.count_likes = controllerLike.getCountLikes(item.feedId);
        }

        return item;
    }

    /**
     * Lists locally deleted posts that still need their deletion synced, newest first.
     */
    public List<Feed> getDeletedFeed() {
        String[] values = {getSelectedEventId(), String.valueOf(1), String.valueOf(1)};
        List<Feed> list =  Feed.find(Feed.class,"EVENT_ID = ? and pending_upload = ? and deleted = ?", values, null, "feed_date_time DESC", null);
        return list;
    }

    /**
     * Returns posts awaiting upload, oldest first, each with its photo attached. Posts that are
     * deleted or already marked uploading are skipped. It returns null when there is no event id
     * or no such posts.
     */
    public List<Feed> getPendingFeed() {
        List<Feed> list = null;
        String eventId = getSelectedEventId();
        if (!TextUtils.isEmpty(eventId)) {

            ControllerPhotos controllerPhotos = new ControllerPhotos(context);

            String[] values = {eventId, String.valueOf(1), String.valueOf(0), String.valueOf(0)};
            list = Feed.find(Feed.class, "EVENT_ID = ? and pending_upload = ? and deleted = ? and uploading = ?", values, null, "feed_date_time", null);
            if (list != null && list.size() > 0) {
                List<Feed> list2 = new ArrayList<>();
                for (Feed currentItem : list) {
                    currentItem.photo = controllerPhotos.getPhoto(currentItem.feedId);
                    list2.add(currentItem);
                }
                list = list2;
            } else {
                list = null;
            }
        }

        return list;
    }

    /**
     * Lists posts whose moderation change still has to be sent. It returns null only when no event
     * is selected.
     */
    public List<Feed> getPendingModerationFeed() {
        List<Feed> list = null;
        String eventId = getSelectedEventId();
        if (!TextUtils.isEmpty(eventId)) {
            String[] values = {eventId, String.valueOf(1), String.valueOf(0)};
            list = Feed.find(Feed.class, "EVENT_ID = ? and pending_moderation_upload = ? and deleted = ?", values, null, "feed_date_time DESC", null);
        }

        return list;
    }

    /**
     * Moves a post from its temporary id to the new one: it re-keys the photo, renames the local
     * image and thumbnail files, then clears pendingUpload. It does nothing if no post has
     * currentFeedId.
     */
    public void updateFeedId(String currentFeedId, String feedId) {
        Feed item2 = getFeedItem(currentFeedId);
        if (item2!=null) {

            ControllerPhotos controllerPhotos = new ControllerPhotos(context);
            controllerPhotos.updatePhotoId(currentFeedId, feedId);

            ImageUtils.renameFile(context, currentFeedId, feedId);
            ImageUtils.renameFile(context, "thumb_" + currentFeedId, "thumb_" + feedId);

            item2.pendingUpload = false;
            item2.feedId = feedId;
            item2.save();
        }
    }

    /**
     * Setting pendingUpload queues the edit for upload and also stops a plain saveFeed sync from
     * overwriting it.
     */
    public void updateFeedDescription(String currentFeedId, String feedText) {
        Feed item = getFeedItem(currentFeedId);
        if (item!=null) {
            item.feedDescription = feedText;
            item.pendingUpload = true;
            item.save();
        }
    }

    /**
     * Soft delete: the row stays but is excluded from feed queries, which require deleted = 0.
     * getDeletedFeed finds it for sync.
     */
    public void deleteFeedItem(Feed item) {
        item.deleted = true;
        item.pendingUpload = true;
        item.save();
    }

    /**
     * Clearing the flag lets later syncs overwrite this post again through saveFeed.
     */
    public void removePendingUpload(Feed item) {
        item.pendingUpload = false;
        item.save();
    }

    public void setPendingModerationUpload(Feed item) {
        item.pendingModerationUpload = true;
        item.save();
    }

    public void removePendingModerationUpload(Feed item) {
        item.pendingModerationUpload = false;
        item.save();
    }

    /**
     * Deletes every stored row with the given feed id, not just the first.
     */
    private void deleteItems(String feedId) {
        Feed.deleteAll(Feed.class, "feed_id = ?", feedId);
    }

    /**
     * While uploading is set, getPendingFeed skips the post, so it is not sent twice.
     * removeFlagUploading makes it eligible again.
     */
    public void setFlagUploading(Feed item) {
        item.uploading = true;
        item.save();
    }

    public void removeFlagUploading(Feed item) {
        item.uploading = false;
        item.save();
    }
}
