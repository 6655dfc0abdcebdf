/*
 * Keeps a per-operation in-progress flag and its start time in shared preferences, one key pair
 * per sync service. A flag older than five minutes is treated as absent, so a run that died still
 * frees the operation.
 */
package br.com.qx3.sunset.service.sync;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.qx3.sunset.controller.ControllerDefault;

public class SyncUtils extends ControllerDefault {

    public SyncUtils(Context context) {
        super(context);
    }

    /**
     * apply writes to disk in the background but updates the in-memory preferences at once, so a
     * later isSync in the same process sees the flag immediately.
     */
    protected void initSync(String PREF_SYNC, String PREF_SYNC_DATE) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putBoolean(PREF_SYNC, true);
        editor.putLong(PREF_SYNC_DATE, System.currentTimeMillis());
        editor.apply();
    }

    protected void finishSync(String PREF_SYNC, String PREF_SYNC_DATE) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putBoolean(PREF_SYNC, false);
        // Zeroing the time makes the stale check true as well, so isSync reports not busy.
        editor.putLong(PREF_SYNC_DATE, 0L);
        editor.apply();
    }

    protected boolean isSync(String PREF_SYNC, String PREF_SYNC_DATE) {
        SharedPreferences preferences = getSharedPreferences();
        boolean isUploading = preferences.getBoolean(PREF_SYNC, false);
        long uploadingData = preferences.getLong(PREF_SYNC_DATE, 0L);

        // a sync flag older than five minutes is treated as stale
        boolean timeout = ((System.currentTimeMillis() - uploadingData) >= 300000L);
        return(isUploading && !timeout);
    }
}
