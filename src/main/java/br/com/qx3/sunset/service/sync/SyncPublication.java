/*
 * Background service that uploads locally pending feed publications. Photos are sent as multipart
 * requests, and text, links and deleted items are sent as form maps. A JSON reply with Status 0
 * carries the new server id in "Result", and that id then replaces the local feed id. Each item is
 * marked as uploading while its request runs. One run stops starting new items after five minutes.
 * A local broadcast asks the feed to refresh when at least one upload succeeded. The same
 * SyncUtils preference flag as the other sync services blocks overlapping runs.
 */
package br.com.qx3.sunset.service.sync;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.controller.feed.ControllerFeed;
import br.com.qx3.sunset.model.feed.Feed;
import br.com.qx3.sunset.service.request.ApiEndpointInterface;
import br.com.qx3.sunset.utils.AnalyticsUtils;
import br.com.qx3.sunset.utils.FeedType;
import br.com.qx3.sunset.utils.ImageUtils;
import br.com.qx3.sunset.utils.MediaUtils;
import br.com.qx3.sunset.utils.RetrofitUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class SyncPublication extends IntentService {

    /**
     * Null until onHandleIntent assigns it, so uploadPendingPublications depends on that order.
     */
    private SyncUtils syncUtils;

    private static final String PREF_UPLOADING = "uploadingPublication";
    private static final String PREF_UPLOADING_DATE = "uploadingPublicationDate";

    public SyncPublication(String name) {
        super(name);
    }

    public SyncPublication() {
        super("SyncPublication");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        syncUtils = new SyncUtils(SyncPublication.this);

        uploadPendingPublications();
    }

    public void uploadPendingPublications() {
        if(syncUtils.isSync(PREF_UPLOADING, PREF_UPLOADING_DATE)) { return; }

        // Unlike the other sync services, the flag is set before the pending list is read; an
        // empty list clears it again right away.
        syncUtils.initSync(PREF_UPLOADING, PREF_UPLOADING_DATE);
        ControllerFeed controllerFeed = new ControllerFeed(SyncPublication.this);
        List<Feed> feedList = controllerFeed.getPendingFeed();
        if(feedList == null || feedList.size() <= 0) {
            syncUtils.finishSync(PREF_UPLOADING, PREF_UPLOADING_DATE);
            return;
        }

        // The time budget is checked only before each item starts, so an upload in progress is
        // never cut off. For example, if the first three uploads take six minutes in total, the
        // fourth is not started, and it waits for a later run.
        long timeStarted = System.currentTimeMillis();
        ApiEndpointInterface apiService = RetrofitUtils.configRetrofitApi(SyncPublication.this);
        boolean somePublicationUploaded = false;
        for(Feed feed : feedList) {
            // stop after five minutes of uploading
            boolean hasTimeoutError = ((System.currentTimeMillis() - timeStarted) > 300000L);
            if(hasTimeoutError) {
                break;
            }
            String newFeedId = null;

            // Link posts go through the text path even when they carry a photo.
            boolean isPhoto = ((feed.photo != null) && (feed.feedType != FeedType.TYPE_LINK));

            Log.d("SYNC_FEED", "START UPLOADING");
            // The uploading mark is removed after the try block whatever the outcome, because
            // every exception is caught.
            controllerFeed.setFlagUploading(feed);
            try {
                Response<ResponseBody> response;
                // Deleted items are sent through the text path even when they have a photo.
                if (isPhoto && !feed.deleted) {
                    response = getResponsePhoto(SyncPublication.this, apiService, feed).execute();
                } else {
                    response = getResponseText(apiService, feed).execute();
                }

                // A null body from a non-2xx response or a missing key throws here and leaves
                // newFeedId null.
                JSONObject responseGson = new JSONObject(response.body().string());
                int status = responseGson.getInt("Status");
                // Any Status other than 0 leaves newFeedId null, and the item is recorded as an
                // error.
                if (status == 0) {
                    newFeedId = responseGson.getString("Result");
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            controllerFeed.removeFlagUploading(feed);
            Log.d("SYNC_FEED", "END UPLOADING");

            // An empty id or the literal text "null" counts as failure, and the feed id is not
            // changed.
            if(TextUtils.isEmpty(newFeedId) || newFeedId.equals("null")) {
                AnalyticsUtils.registerAction(SyncPublication.this, getString(R.string.action_send_photo_error));
            } else {
                somePublicationUploaded = true;
                AnalyticsUtils.registerAction(SyncPublication.this, getString(R.string.action_send_photo_success));
                controllerFeed.updateFeedId(feed.feedId, newFeedId);
            }
        }

        if(somePublicationUploaded) {
            LocalBroadcastManager.getInstance(SyncPublication.this).sendBroadcast(new Intent("REFRESH_FEED"));
        }
        syncUtils.finishSync(PREF_UPLOADING, PREF_UPLOADING_DATE);
    }

    /**
     * The image is read from a local file found by feed id. The sent name is the current
     * millisecond time plus ".jpg" and then ".png", for example "123.jpg.png".
     */
    private Call<ResponseBody> getResponsePhoto(Context context, ApiEndpointInterface apiService, Feed feed) {
        String timeStamp = String.valueOf(System.currentTimeMillis());
        String fileName = timeStamp + ".jpg";
        File file = ImageUtils.getFile(context, feed.feedId);

        // create RequestBody instance from file
        RequestBody mRequestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);

        // MultipartBody.Part is used to send also the actual file name
        MultipartBody.Part mBody = MultipartBody.Part.createFormData("Data", fileName + ".png", mRequestFile);

        // add another part within the multipart request
        RequestBody eventIdBody = RequestBody.create(MediaUtils.MEDIA_TYPE_TEXT, feed.eventId);
        // This part carries the feed description, not a file name.
        RequestBody filenameContentBody = RequestBody.create(MediaUtils.MEDIA_TYPE_TEXT, feed.feedDescription);
        RequestBody publicationIdBody = RequestBody.create(MediaUtils.MEDIA_TYPE_TEXT, feed.feedId);

        return apiService.uploadFileFeed(mBody, eventIdBody, filenameContentBody, publicationIdBody);
    }

    /**
     * EventId, PublicationId and Type are always sent, and Type is the feed type written as a
     * decimal string. Every other field is added only when it is non-empty, so the server does not
     * receive blank values.
     */
    private Call<ResponseBody> getResponseText(ApiEndpointInterface apiService, Feed feed) {
        HashMap<String, String> params = new HashMap<>();
        params.put("EventId", feed.eventId);
        if(!TextUtils.isEmpty(feed.feedDescription)) {
            params.put("Text", feed.feedDescription);
        }
        if(!TextUtils.isEmpty(feed.feedLinkTitle)) {
            params.put("LinkTitle", feed.feedLinkTitle);
        }
        if(!TextUtils.isEmpty(feed.feedLinkDescription)) {
            params.put("LinkDescription", feed.feedLinkDescription);
        }
        if(!TextUtils.isEmpty(feed.feedLinkUrl)) {
            params.put("LinkUrl", feed.feedLinkUrl);
        }
        params.put("PublicationId", feed.feedId);
        params.put("Type", String.valueOf(feed.feedType));
        // Photo URLs are sent only on this path, for items that already have remote URLs or that
        // skip the multipart upload.
        if(feed.photo != null) {
            if(!TextUtils.isEmpty(feed.photo.photoUrl)) {
                params.put("Url", feed.photo.photoUrl);
            }
            if(!TextUtils.isEmpty(feed.photo.photoThumbUrl)) {
                params.put("Thumb", feed.photo.photoThumbUrl);
            }
        }

        return apiService.uploadTextFeed(params);
    }
}
