/*
 * Starts each of the six sync services, one after another, on every intent it receives.
 * startService returns at once, so this service does not wait for them or order their completion.
 */
package br.com.qx3.sunset.service.sync;

import android.app.IntentService;
import android.content.Intent;

public class SyncService extends IntentService {

    public SyncService(String name) {
        super(name);
    }

    public SyncService() {
        super("SyncService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        sync();
    }

    /**
     * Each target is its own IntentService with its own worker thread, so these uploads can run at
     * the same time.
     */
    private void sync() {
        startService(new Intent(SyncService.this, SyncPublication.class));
        startService(new Intent(SyncService.this, SyncComment.class));
        startService(new Intent(SyncService.this, SyncLike.class));
        startService(new Intent(SyncService.this, SyncProfile.class));
        startService(new Intent(SyncService.this, SyncMySchedule.class));
        startService(new Intent(SyncService.this, SyncModerationPublication.class));
    }
}
