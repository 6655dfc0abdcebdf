/*
 * Fetches an event's messages as JSON, stores them through ControllerMessage and reports the
 * outcome to a ResultNotifications listener. RequestParent does the request work and calls the
 * hooks overridden here. Each failure hook forwards to the listener on the activity's UI thread.
 * postResult parses and saves on a new background thread, then returns to the UI thread to report
 * either finishSave or withoutUpdate.
 */
package br.com.qx3.sunset.service.request.notifications;

import android.app.Activity;
import android.text.TextUtils;

import br.com.qx3.sunset.controller.message.ControllerMessage;
import br.com.qx3.sunset.model.Message;
import br.com.qx3.sunset.service.RequestViewResult;
import br.com.qx3.sunset.service.request.RequestParent;
import br.com.qx3.sunset.service.result.ResultNotifications;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class RequestNotifications extends RequestParent {

    private ResultNotifications resultNotifications;
    private ControllerMessage controllerMessage;
    /**
     * Event the saved messages are filed under; it is passed unchanged to saveMessages.
     */
    private String eventId;

    public RequestNotifications(Activity activity, String eventId, String messageLoading, ResultNotifications resultNotifications) {
        // A null parameter list goes to the parent, unlike the register and update requests, which
        // pass their caller's parameters.
        super(activity, messageLoading, null);
        this.resultNotifications = resultNotifications;
        this.eventId = eventId;
        this.controllerMessage = new ControllerMessage(activity);
    }

    @Override
    protected void noConnection() {
        // runOnUiThread runs the callback on the activity's main thread, so the listener can touch
        // views whatever thread calls this hook.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                resultNotifications.noConnection();
            }
        });
    }

    @Override
    protected void unauthorized() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                resultNotifications.unauthorized();
            }
        });
    }

    @Override
    protected void onError(final String msgError) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                resultNotifications.onError(msgError);
            }
        });
    }

    @Override
    protected void postResult(final String result) {
        // An empty body or the literal text null means nothing came back, so the listener hears
        // withoutUpdate and no thread is started.
        if ((TextUtils.isEmpty(result)) || result.equals("null")) {
            resultNotifications.withoutUpdate();
            return;
        }

        // Parsing and saving run off the calling thread; only the final callback is posted back to
        // the UI.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Gson gson = new Gson();
                    // converting json to object
                    Type type = new TypeToken<List<Message>>() {
                    }.getType();
                    // Gson throws on malformed JSON, and the catch below turns that into
                    // onError(null).
                    final List<Message> values = gson.fromJson(result, type);

                    // The save happens before the UI callback, so finishSave is only reported once
                    // the messages have been stored.
                    controllerMessage.saveMessages(values, eventId);

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // An empty array such as [] parses to a zero-size list and is reported
                            // as withoutUpdate rather than finishSave.
                            if((values != null) && (values.size() > 0)) {
                                resultNotifications.finishSave(RequestViewResult.VIEW_NOTIFICATIONS);
                            } else {
                                resultNotifications.withoutUpdate();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    // onError posts to the UI thread itself, so it is safe to call here from the
                    // worker thread.
                    onError(null);
                }
            }
        }).start();
    }

}
