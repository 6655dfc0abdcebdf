/*
 * Service shell for likes that creates the user and like controllers. Its saveResult only
 * broadcasts REFRESH_FEED so the feed reloads.
 */
package br.com.qx3.sunset.service.firebase.like;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import br.com.qx3.sunset.controller.like.ControllerLike;
import br.com.qx3.sunset.controller.user.ControllerUser;
import br.com.qx3.sunset.service.firebase.FirebaseServiceBase;

public class FirebaseServiceLike extends FirebaseServiceBase {

    private ControllerUser controllerUser;
    private ControllerLike controllerLike;

    public FirebaseServiceLike() {
        super("FirebaseServiceLike");
    }

    @Override
    protected void initController() {
        controllerUser = new ControllerUser(context);
        controllerLike = new ControllerLike(context);
    }

    @Override
    protected void registerObserver() {
        controllerUser.getUserId();
    }

    @Override
    protected void saveResult() {
        // Saves nothing itself; it only triggers the feed broadcast through refreshView.
        refreshView();
    }

    @Override
    protected void refreshView() {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("REFRESH_FEED"));
    }

}
