/*
 * Applies the home reply to local state on a worker thread. The whole JSON goes to the event
 * config, a non-null ModifiedDate updates the event's last-update mark, and a non-null FloorPlan
 * is stored and announced by a local broadcast. Once every step succeeds, finishSave posts a
 * ResultHome callback with type 0 to the UI thread. Any exception stops the sequence and reports
 * its message through onError.
 */
package br.com.qx3.sunset.service.request.home;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import br.com.qx3.sunset.controller.ControllerEventConfig;
import br.com.qx3.sunset.controller.event.ControllerEvent;
import br.com.qx3.sunset.controller.floorplan.ControllerFloorPlan;
import br.com.qx3.sunset.service.request.RequestParent;
import br.com.qx3.sunset.service.result.ResultHome;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class RequestHome extends RequestParent {
    /**
     * Every outcome except withoutUpdate reaches this listener through runOnUiThread.
     */
    private ResultHome resultHome;

    public RequestHome(Activity activity, String messageLoading, List<NameValuePair> nameValuePairs, ResultHome resultHome) {
        super(activity, messageLoading, nameValuePairs);
        this.resultHome = resultHome;
    }

    @Override
    protected void noConnection() {
        activity.runOnUiThread (new Runnable() {
            public void run() {
                resultHome.noConnection();
            }
        });
    }

    @Override
    protected void unauthorized() {
        activity.runOnUiThread (new Runnable() {
            public void run() {
                resultHome.unauthorized();
            }
        });
    }

    @Override
    protected void onError(final String errorMessage) {
        activity.runOnUiThread (new Runnable() {
            public void run() {
                resultHome.onError(errorMessage);
            }
        });
    }

    @Override
    protected void postResult(final String result) {
        if (TextUtils.isEmpty(result) || result.equals("null")) {
            // An empty reply or the literal "null" skips all writes and reports withoutUpdate
            // directly on the delivering thread.
            resultHome.withoutUpdate();
        } else {
            new Thread(new Runnable() {
                public void run() {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        //event config
                        ControllerEventConfig controllerEventConfig = new ControllerEventConfig(activity);
                        // The raw reply text is passed on, not the parsed object. The object is
                        // parsed first, so malformed JSON fails before any config is written.
                        controllerEventConfig.setConfig(result);
                        //event modified
                        if (!jsonObject.isNull("ModifiedDate")) {
                            // isNull is true for a missing key or a JSON null, so this branch runs
                            // only with a real date. EventId must then be present, or getString
                            // throws; the config already written stays, and the floor plan step is
                            // skipped.
                            String eventId = jsonObject.getString("EventId");
                            String modifiedDate = jsonObject.getString("ModifiedDate");
                            ControllerEvent controllerEvent = new ControllerEvent(activity);
                            controllerEvent.setLastUpdate(eventId, modifiedDate);
                        }
                        //floor plan new
                        if (!jsonObject.isNull("FloorPlan")) {
                            String FloorPlan = jsonObject.getString("FloorPlan");
                            ControllerFloorPlan controllerFloorPlan = new ControllerFloorPlan(activity);
                            controllerFloorPlan.setFloorPlan(FloorPlan);
                            // Sent after the plan is stored, so receivers of REFRESH_FLOOR_PLAN
                            // read the new value.
                            LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("REFRESH_FLOOR_PLAN"));
                        }

                        finishSave(0);
                    } catch (Exception e) {
                        // An exception's message can be null, in which case the listener receives
                        // onError(null).
                        onError(e.getMessage());

                    }
                }
            }).start();
        }
    }

    private void finishSave(final int type) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                resultHome.finishSave(type);
            }
        });
    }
}
