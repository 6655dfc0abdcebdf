/*
 * Defines the callbacks a feed list raises for each action on a post; the actions that change a
 * single row (like, moderation approve or disapprove, delete) also pass that row's position.
 */
package br.com.qx3.sunset.view.fragment.feed;

import br.com.qx3.sunset.model.feed.Feed;

public interface FeedItemClick {
    void itemClickLike(Feed item, int position);
    void itemClickComments(Feed item);
    void itemClickOpenPhoto(Feed item);
    void itemClickOpenComments(Feed item);
    void itemClickOpenLikes(Feed item);
    void itemClickShare(Feed item);
    void itemClickProfile(Feed item);
    void itemClickModerationApprove(Feed item, int position);
    void itemClickModerationDisapprove(Feed item, int position);
    void itemClick(Feed item);
    void itemClickDelete(Feed item, int position);
}
