/*
 * Per-event feed switches saved as a Sugar ORM row tied to eventId; every flag is a primitive
 * boolean, so a new instance starts with all of them false.
 */
package br.com.qx3.sunset.model.event.config;

import com.orm.SugarRecord;

import java.io.Serializable;

public class FeedConfig extends SugarRecord implements Serializable {

    public String eventId;

    public boolean hideFeedComment;

    public boolean hideFeedLike;

    public boolean hideFeedShare;

    public boolean hideFeedPictureDownload;

    public boolean hideFeedMyPosts;

    public boolean onlyAdminPost;

    public boolean hideFeedFollowers;
}
