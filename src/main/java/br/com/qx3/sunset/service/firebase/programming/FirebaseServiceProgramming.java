/*
 * Refreshes an event's programming in three chained asynchronous steps: it loads the user's
 * profile for the menu item's event, then that event's plenaries, then the programming for the
 * menu item with those plenaries attached. Each step starts only from the previous step's success
 * callback. Every failure, and the final completion, ends in the same REFRESH_PROGRAMING local
 * broadcast, so a listening screen is told to reload whatever the outcome. The service itself
 * stores nothing, and saveResult is left empty.
 */
package br.com.qx3.sunset.service.firebase.programming;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;

import br.com.qx3.sunset.helper.profile.HelperProfile;
import br.com.qx3.sunset.helper.programming.HelperPlenary;
import br.com.qx3.sunset.helper.programming.HelperProgramming;
import br.com.qx3.sunset.model.plenary.Plenary;
import br.com.qx3.sunset.model.profile.Profile;
import br.com.qx3.sunset.service.firebase.FirebaseServiceBase;

import java.util.List;

public class FirebaseServiceProgramming extends FirebaseServiceBase {
    private String eventId;
    private HelperProfile helperProfile;
    private HelperProgramming helperProgramming;
    private HelperPlenary helperPlenary;

    public FirebaseServiceProgramming() {
        super("FirebaseServiceProgramming");
    }

    @Override
    protected void initController() {
        // Must run before registerObserver, because getProfile and the later steps use eventId and
        // the three helpers, which are null until this point.
        eventId = menuItem.eventId;
        helperProfile = new HelperProfile(context, eventId);
        helperProgramming = new HelperProgramming(context);
        helperPlenary = new HelperPlenary(context);
    }

    @Override
    protected void registerObserver() {
        getProfile();
    }

    private void getProfile() {
        // The loaded profile is not used here; a successful load only gates the next step.
        helperProfile.loadMyProfile(false, new HelperProfile.ResultLoadProfile() {
            @Override
            public void onSuccess(@NonNull Profile profile) {
                getPlenaries();
            }

            @Override
            public void onFail(@NonNull String messageFail) {
                refreshView();
            }
        });
    }

    private void getPlenaries() {
        helperPlenary.loadPlenaries(eventId, new HelperPlenary.ResultLoadPlenaries() {
            @Override
            public void loadedPlenaries(List<Plenary> plenaries) {
                getProgramming(plenaries);
            }

            @Override
            public void onFail(@NonNull String messageFail) {
                refreshView();
            }
        });
    }

    private void getProgramming(List<Plenary> plenaries) {
        helperProgramming.loadProgramming(menuItem, plenaries, new HelperProgramming.ResultLoadProgramming() {
            @Override
            public void savedItems(int totalItems) {
                // totalItems is ignored, and the broadcast is the same one sent on failure.
                refreshView();
            }

            @Override
            public void onFail(@NonNull String messageFail) {
                refreshView();
            }
        });
    }

    @Override
    protected void saveResult() {
        // NAO FAZ NADA
    }

    @Override
    protected void refreshView() {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("REFRESH_PROGRAMING"));
    }
}
