/*
 * Callback interface through which the implementer receives the Rating that was clicked.
 */
package br.com.qx3.sunset.model.rating;

public interface RatingItemClick {
    void onClickItem(Rating model);
}
