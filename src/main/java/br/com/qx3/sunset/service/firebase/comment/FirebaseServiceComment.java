/*
 * Broadcasts REFRESH_FEED whenever saveResult is called; registerObserver attaches no database
 * listener, so this class reads and writes nothing itself.
 */
package br.com.qx3.sunset.service.firebase.comment;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import br.com.qx3.sunset.controller.event.ControllerEvent;
import br.com.qx3.sunset.controller.user.ControllerUser;
import br.com.qx3.sunset.service.firebase.FirebaseServiceBase;

public class FirebaseServiceComment extends FirebaseServiceBase {

    private ControllerEvent controllerEvent;
    private ControllerUser controllerUser;

    public FirebaseServiceComment() {
        super("FirebaseServiceComment");
    }

    @Override
    protected void initController() {
        controllerUser = new ControllerUser(context);
        controllerEvent = new ControllerEvent(context);
    }

    @Override
    protected void registerObserver() {
    }

    @Override
    protected void saveResult() {
        // Delegates straight to refreshView with nothing stored, so the broadcast is the only
        // effect.
        refreshView();
    }

    @Override
    protected void refreshView() {
        // Receivers registered for REFRESH_FEED get an intent with no extras.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("REFRESH_FEED"));
    }
}
