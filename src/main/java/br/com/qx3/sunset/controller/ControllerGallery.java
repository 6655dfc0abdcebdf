/*
 * Provides the gallery list by calling ControllerFeed.getFeed with fixed arguments and returning
 * whatever feed entries that call yields.
 */
package br.com.qx3.sunset.controller;

import android.content.Context;

import br.com.qx3.sunset.controller.feed.ControllerFeed;
import br.com.qx3.sunset.model.feed.Feed;

import java.util.List;

public class ControllerGallery extends ControllerDefault {

    public ControllerGallery(Context context) {
        super(context);
    }



    public List<Feed> getGallery() {
        ControllerFeed controllerFeed = new ControllerFeed(this.context);

        return controllerFeed.getFeed(true, 0L, 0);
    }

}
