/*
 * Callbacks that a follow list calls when a row is tapped or removed.
 */
package br.com.qx3.sunset.view.fragment.follow;

import br.com.qx3.sunset.model.follow.Follow;

public interface MyFollowItemClick {

    void itemClickFollow(Follow f);
    void removeFavoriteClickFollow(Follow f);
}
