/*
 * Fetches the participant list as JSON, saves it through ControllerParticipant and tells a
 * ResultParticipants listener the outcome. Connection, authorization and error hooks called by
 * RequestParent each relay to the listener on the UI thread. postResult does the Gson parse and
 * the database save on its own thread, then posts finishSave or withoutUpdate back to the UI.
 */
package br.com.qx3.sunset.service.request.participant;

import android.app.Activity;
import android.text.TextUtils;

import br.com.qx3.sunset.controller.participant.ControllerParticipant;
import br.com.qx3.sunset.model.Participant;
import br.com.qx3.sunset.service.RequestViewResult;
import br.com.qx3.sunset.service.request.RequestParent;
import br.com.qx3.sunset.service.result.ResultParticipants;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class RequestParticipants extends RequestParent {

    private ResultParticipants resultParticipants;
    private ControllerParticipant controllerParticipant;

    public RequestParticipants(Activity activity, String messageLoading, ResultParticipants resultParticipants) {
        // No request parameters are handed to the parent for this list fetch.
        super(activity, messageLoading, null);
        this.resultParticipants = resultParticipants;
        this.controllerParticipant = new ControllerParticipant(activity);
    }

    @Override
    protected void noConnection() {
        // The listener is always called on the activity's UI thread, even when the hook fires
        // elsewhere.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                resultParticipants.noConnection();
            }
        });
    }

    @Override
    protected void unauthorized() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                resultParticipants.unauthorized();
            }
        });
    }

    @Override
    protected void onError(final String msgError) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                resultParticipants.onError(msgError);
            }
        });
    }

    @Override
    protected void postResult(final String result) {
        // An empty reply or the text null skips parsing entirely and reports withoutUpdate
        // straight away.
        if ((TextUtils.isEmpty(result)) || result.equals("null")) {
            resultParticipants.withoutUpdate();
            return;
        }

        // The worker thread keeps JSON parsing and storage off the caller's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Gson gson = new Gson();
                    // converting json to object
                    Type type = new TypeToken<List<Participant>>() {}.getType();
                    // A TypeToken is needed because List<Participant> loses its element type at
                    // runtime; without it Gson could not build Participant objects.
                    final List<Participant> participants = gson.fromJson(result, type);

                    // Storage completes before any UI callback, so the listener never sees
                    // finishSave for unsaved data.
                    controllerParticipant.saveParticipants(participants);

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A non-empty list, for example three participants, gives finishSave
                            // with VIEW_PARTICIPANTS; an empty list gives withoutUpdate.
                            if((participants != null) && (participants.size() > 0)) {
                                resultParticipants.finishSave(RequestViewResult.VIEW_PARTICIPANTS);
                            } else {
                                resultParticipants.withoutUpdate();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any parse or save failure ends in onError with no message, delivered on the
                    // UI thread.
                    onError(null);
                }
            }
        }).start();
    }

}
