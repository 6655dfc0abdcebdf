/*
 * Receives the feed reply through the RequestParent hooks, maps its JSON array to Feed objects
 * with Gson, stores them through ControllerFeed and tells a ResultFeed listener how it went.
 * Parsing and saving run on a new worker thread. The final callback goes back through a Handler to
 * the thread that called postResult, while the failure hooks post to the activity's UI thread.
 */
package br.com.qx3.sunset.service.request.feed;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import br.com.qx3.sunset.controller.feed.ControllerFeed;
import br.com.qx3.sunset.model.feed.Feed;
import br.com.qx3.sunset.service.RequestViewResult;
import br.com.qx3.sunset.service.request.RequestParent;
import br.com.qx3.sunset.service.result.ResultFeed;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.NameValuePair;

public class RequestFeed extends RequestParent {
    private ResultFeed resultFeed;
    private ControllerFeed controllerFeed;

    public RequestFeed(Activity activity, String messageLoading, List<NameValuePair> nameValuePairs, ResultFeed resultFeed) {
        super(activity, messageLoading, nameValuePairs);
        this.resultFeed = resultFeed;
        this.controllerFeed = new ControllerFeed(activity);
    }

    @Override
    protected void noConnection() {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                resultFeed.noConnection();
            }
        });
    }

    @Override
    protected void unauthorized() {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                resultFeed.unauthorized();
            }
        });
    }

    @Override
    protected void onError(final String errorMessage) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                resultFeed.onError(errorMessage);
            }
        });
    }

    @Override
    protected void postResult(final String result) {
        if (TextUtils.isEmpty(result) || result.equals("null")) {
            // An empty reply or the literal "null" skips parsing and reports withoutUpdate
            // directly on the calling thread.
            resultFeed.withoutUpdate();
        } else {
            // The Handler is created here, before the thread starts, so it binds to the calling
            // thread's Looper. That thread must have a Looper, or the constructor throws.
            final Handler mHandler = new Handler();
            new Thread(new Runnable() {
                public void run() {
                    Gson gson = new Gson();
                    Type listType = new TypeToken<List<Feed>>() {}.getType();
                    final List<Feed> feedList;
                    try {
                        feedList = gson.fromJson(result, listType);
                    } catch (JsonParseException e) {
                        // Only Gson parse failures are caught. The thread returns without saving,
                        // and the parser's message goes to the listener.
                        onError(e.getMessage());
                        return;
                    }
                    // The list is saved even when the array is empty. For example, a reply of "[]"
                    // stores an empty list and then reports withoutUpdate.
                    controllerFeed.saveFeedList(feedList);

                    mHandler.post(new Runnable() {
                        public void run() {
                            if (feedList != null && feedList.size() > 0) {
                                resultFeed.finishSave(RequestViewResult.VIEW_FEED);
                            } else {
                                resultFeed.withoutUpdate();
                            }
                        }
                    });
                }
            }).start();
        }
    }
}
