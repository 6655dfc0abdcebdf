/*
 * Background service that uploads every locally pending like, one POST each, guarded by the same
 * SyncUtils preference flag as the other sync services. The server's reply is read as a boolean. A
 * true reply removes the like's pending entry, and any other reply only records an error event.
 */
package br.com.qx3.sunset.service.sync;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.controller.like.ControllerLike;
import br.com.qx3.sunset.model.like.Like;
import br.com.qx3.sunset.params.ParamsLike;
import br.com.qx3.sunset.utils.AnalyticsUtils;
import br.com.qx3.sunset.utils.ApiUtils;
import br.com.qx3.sunset.utils.UploadUtils;

import java.util.List;

public class SyncLike extends IntentService {

    private static final String PREF_UPLOADING = "uploadingLike";
    private static final String PREF_UPLOADING_DATE = "uploadingLikeDate";

    public SyncLike(String name) {
        super(name);
    }

    public SyncLike() {
        super("SyncLike");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        uploadPendingLikes();
    }

    public void uploadPendingLikes() {
        SyncUtils syncUtils = new SyncUtils(SyncLike.this);
        if(syncUtils.isSync(PREF_UPLOADING, PREF_UPLOADING_DATE)) { return; }

        ControllerLike controllerLike = new ControllerLike(SyncLike.this);
        List<Like> likeList = controllerLike.getPendingLikes();
        if(likeList == null || likeList.size() <= 0) {
            syncUtils.finishSync(PREF_UPLOADING, PREF_UPLOADING_DATE);
            return;
        }
        syncUtils.initSync(PREF_UPLOADING, PREF_UPLOADING_DATE);

        for(Like like : likeList) {
            String result = syncLike(like);
            // Boolean.parseBoolean gives true only for "true" in any letter case; replies such as
            // "1" or "ok" count as failure.
            boolean endpointResult = false;
            if(!TextUtils.isEmpty(result)) {
                try {
                    endpointResult = Boolean.parseBoolean(result);
                } catch (Exception e) {}
            }

            if(!endpointResult) {
                AnalyticsUtils.registerAction(SyncLike.this, getString(R.string.action_send_like_error));
            } else {
                AnalyticsUtils.registerAction(SyncLike.this, getString(R.string.action_send_like_success));
                // Only confirmed likes are removed here; failed ones are not touched by this run.
                controllerLike.removePendingSave(like.likeId);
            }
        }
        // Reached even when every like failed, so the flag never stays set after a normal run.
        syncUtils.finishSync(PREF_UPLOADING, PREF_UPLOADING_DATE);
    }

    private String syncLike(Like like) {
        String url = ApiUtils.getApiPath(SyncLike.this) + getString(R.string.api_send_publication_likes);
        return UploadUtils.RequestPost(SyncLike.this, url, ParamsLike.getParams(like));
    }
}
