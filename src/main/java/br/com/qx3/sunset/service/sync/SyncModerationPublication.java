/*
 * Background service that sends pending moderation decisions, each one an approval value plus a
 * publication id, as synchronous Retrofit calls. A decision counts as delivered only when the JSON
 * reply has a true "Result", and then its pending entry is removed. The syncUtils field is created
 * in onHandleIntent, so uploadPendingPublications must not run before it. The same preference flag
 * as the other sync services blocks overlapping runs.
 */
package br.com.qx3.sunset.service.sync;

import android.app.IntentService;
import android.content.Intent;

import br.com.qx3.sunset.controller.feed.ControllerFeed;
import br.com.qx3.sunset.model.feed.Feed;
import br.com.qx3.sunset.service.request.ApiEndpointInterface;
import br.com.qx3.sunset.utils.RetrofitUtils;

import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class SyncModerationPublication extends IntentService {

    /**
     * Null until onHandleIntent assigns it.
     */
    private SyncUtils syncUtils;

    private static final String PREF_UPLOADING = "uploadingModerationPublication";
    /**
     * Both keys must stay exactly as written; any change makes the service read a different
     * preference and lose a flag already stored.
     */
    private static final String PREF_UPLOADING_DATE = "uploadingModeraitionPublicationDate";

    public SyncModerationPublication(String name) {
        super(name);
    }

    public SyncModerationPublication() {
        super("SyncModerationPublication");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        syncUtils = new SyncUtils(SyncModerationPublication.this);

        uploadPendingPublications();
    }

    public void uploadPendingPublications() {
        if(syncUtils.isSync(PREF_UPLOADING, PREF_UPLOADING_DATE)) { return; }

        ControllerFeed controllerFeed = new ControllerFeed(SyncModerationPublication.this);
        List<Feed> feedList = controllerFeed.getPendingModerationFeed();
        if(feedList == null || feedList.size() <= 0) {
            syncUtils.finishSync(PREF_UPLOADING, PREF_UPLOADING_DATE);
            return;
        }

        syncUtils.initSync(PREF_UPLOADING, PREF_UPLOADING_DATE);

        // One Retrofit service is built per run and reused for every decision.
        ApiEndpointInterface apiService = RetrofitUtils.configRetrofitApi(SyncModerationPublication.this);
        for(Feed feed : feedList) {
            Call<ResponseBody> call = getResponse(apiService, feed);

            boolean success = false;
            // execute blocks, which is allowed because IntentService runs onHandleIntent on a
            // worker thread; any exception leaves success false.
            try {
                Response<ResponseBody> response = call.execute();
                // Retrofit returns a null body for non-2xx responses, so such replies throw here
                // and count as failures.
                JSONObject responseGson = new JSONObject(response.body().string());
                success = responseGson.getBoolean("Result");
            } catch (Exception e) {}

            // Failed decisions are not removed here.
            if(success) {
                controllerFeed.removePendingModerationUpload(feed);
            }
        }

        syncUtils.finishSync(PREF_UPLOADING, PREF_UPLOADING_DATE);
    }

    /**
     * Values are stored as Objects, so isApproved goes into the request with its own type rather
     * than as a string.
     */
    private Call<ResponseBody> getResponse(ApiEndpointInterface apiService, Feed feed) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("IsApproved", feed.isApproved);
        params.put("PublicationId", feed.feedId);

        return apiService.uploadModerateFeed(params);
    }
}
