/*
 * Background service that uploads at most one pending profile change through
 * ProfileUtils.updateLegacyProfile. The service sets the SyncUtils preference flag before the call
 * and clears it in either callback.
 */
package br.com.qx3.sunset.service.sync;

import android.app.IntentService;
import android.content.Intent;

import br.com.qx3.sunset.controller.profile.ControllerProfile;
import br.com.qx3.sunset.model.profile.Profile;
import br.com.qx3.sunset.utils.ProfileUtils;

public class SyncProfile extends IntentService {

    private static final String PREF_UPLOADING = "uploadingProfile";
    private static final String PREF_UPLOADING_DATE = "uploadingProfileDate";

    public SyncProfile(String name) {
        super(name);
    }

    public SyncProfile() {
        super("SyncProfile");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        uploadPendingProfile();
    }

    public void uploadPendingProfile() {
        final SyncUtils syncUtils = new SyncUtils(SyncProfile.this);
        if(syncUtils.isSync(PREF_UPLOADING, PREF_UPLOADING_DATE)) { return; }

        ControllerProfile controllerProfile = new ControllerProfile(SyncProfile.this);
        final Profile myProfilePendingUpdate = controllerProfile.getMyProfilePendingUpdate();
        // With nothing pending, it returns without calling finishSync, so the flag keeps whatever
        // value it had.
        if(myProfilePendingUpdate == null) {
            return;
        }
        syncUtils.initSync(PREF_UPLOADING, PREF_UPLOADING_DATE);

        // Success and failure both clear the flag. Nothing is retried here, and if neither
        // callback runs, the flag expires after five minutes.
        ProfileUtils.updateLegacyProfile(SyncProfile.this, myProfilePendingUpdate, new ProfileUtils.UpdateResult() {
            @Override
            public void success() {
                syncUtils.finishSync(PREF_UPLOADING, PREF_UPLOADING_DATE);
            }

            @Override
            public void fail() {
                syncUtils.finishSync(PREF_UPLOADING, PREF_UPLOADING_DATE);
            }
        });
    }
}
