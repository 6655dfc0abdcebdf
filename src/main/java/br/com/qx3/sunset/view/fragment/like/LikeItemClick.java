package br.com.qx3.sunset.view.fragment.like;

import br.com.qx3.sunset.model.like.Like;

/**
 * Interface de chamada de clicks do item de like
 */
public interface LikeItemClick {
    /**
     * Called with the like whose row was tapped, so its author's profile can be opened.
     */
    void itemClickProfile(Like like);
}
