/*
 * Downloads streaming entries as JSON, saves them with ControllerStreaming and reports to a
 * ResultStreaming listener. RequestParent triggers the overridden hooks; the failure hooks marshal
 * their call onto the UI thread. Successful replies are parsed and stored on a separate thread,
 * after which the UI thread hears finishSave when entries arrived or withoutUpdate when the list
 * was empty.
 */
package br.com.qx3.sunset.service.request.streaming;

import android.app.Activity;
import android.text.TextUtils;

import br.com.qx3.sunset.controller.streaming.ControllerStreaming;
import br.com.qx3.sunset.model.streaming.Streaming;
import br.com.qx3.sunset.service.RequestViewResult;
import br.com.qx3.sunset.service.request.RequestParent;
import br.com.qx3.sunset.service.result.ResultStreaming;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class RequestStreaming extends RequestParent {

    private ResultStreaming resultStreaming;
    private ControllerStreaming controllerStreaming;

    public RequestStreaming(Activity activity, String messageLoading, ResultStreaming resultStreaming) {
        // The parent receives null in place of a parameter list.
        super(activity, messageLoading, null);
        this.resultStreaming = resultStreaming;
        this.controllerStreaming = new ControllerStreaming(activity);
    }

    @Override
    protected void noConnection() {
        // Posting through runOnUiThread lets the listener update views directly.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                resultStreaming.noConnection();
            }
        });
    }

    @Override
    protected void unauthorized() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                resultStreaming.unauthorized();
            }
        });
    }

    @Override
    protected void onError(final String msgError) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                resultStreaming.onError(msgError);
            }
        });
    }

    @Override
    protected void postResult(final String result) {
        // Empty text or the string null counts as no new data and returns before a thread is
        // created.
        if ((TextUtils.isEmpty(result)) || result.equals("null")) {
            resultStreaming.withoutUpdate();
            return;
        }

        // Work moves to a new thread so the JSON parse and the save do not block the caller.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Gson gson = new Gson();
                    // converting json to object
                    Type type = new TypeToken<List<Streaming>>() {}.getType();
                    // Gson rebuilds each Streaming from the array using the reflected list type
                    // above.
                    final List<Streaming> streamings = gson.fromJson(result, type);

                    // The entries are stored before the listener is told, so a finishSave handler
                    // can read them back.
                    controllerStreaming.saveStreaming(streamings);

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A populated list reports finishSave with VIEW_STREAMING; an empty
                            // array reports withoutUpdate.
                            if((streamings != null) && (streamings.size() > 0)) {
                                resultStreaming.finishSave(RequestViewResult.VIEW_STREAMING);
                            } else {
                                resultStreaming.withoutUpdate();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    // Failures surface as onError(null) on the UI thread after the stack trace is
                    // printed.
                    onError(null);
                }
            }
        }).start();
    }

}
