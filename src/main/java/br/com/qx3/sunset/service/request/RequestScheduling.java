/*
 * Fetches scheduling data through the RequestParent hooks, parses the JSON array reply into
 * Scheduling objects, stores them with ControllerScheduling and notifies a ResultScheduling
 * listener. Parsing and saving run on a new worker thread. Every listener call, including the
 * no-data case, is posted to the activity's UI thread. Any exception during parsing or saving ends
 * in onError with a null message.
 */
package br.com.qx3.sunset.service.request;

import android.app.Activity;
import android.text.TextUtils;

import br.com.qx3.sunset.controller.scheduling.ControllerScheduling;
import br.com.qx3.sunset.model.scheduling.Scheduling;
import br.com.qx3.sunset.service.RequestViewResult;
import br.com.qx3.sunset.service.result.ResultScheduling;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;

public class RequestScheduling extends RequestParent {
    private ResultScheduling resultScheduling;
    /**
     * Built from the activity in the constructor and used only on the worker thread to parse and
     * store the reply.
     */
    private ControllerScheduling controllerScheduling;

    public RequestScheduling(Activity activity, String messageLoading, List<NameValuePair> nameValuePairs, ResultScheduling resultScheduling) {
        super(activity, messageLoading, nameValuePairs);
        this.resultScheduling = resultScheduling;
        this.controllerScheduling = new ControllerScheduling(activity);
    }

    @Override
    protected void noConnection() {
        activity.runOnUiThread (new Runnable() {
            public void run() {
                resultScheduling.noConnection();
            }
        });
    }

    @Override
    protected void unauthorized() {
        activity.runOnUiThread (new Runnable() {
            public void run() {
                resultScheduling.unauthorized();
            }
        });
    }

    @Override
    protected void onError(final String errorMessage) {
        activity.runOnUiThread (new Runnable() {
            public void run() {
                resultScheduling.onError(errorMessage);
            }
        });
    }

    @Override
    protected void postResult(final String result) {
        if (TextUtils.isEmpty(result) || result.equals("null")) {
            activity.runOnUiThread (new Runnable() {
                public void run() {
                    resultScheduling.withoutUpdate();
                }
            });
        } else {
            new Thread(new Runnable() {
                public void run() {
                    try {
                        JSONArray jsonArray = new JSONArray(result);
                        List<Scheduling> schedulingList = new ArrayList<Scheduling>();
                        // The empty list and the null third argument are passed as given. The
                        // returned list is what gets saved, and it may be null.
                        schedulingList = controllerScheduling.parseScheduling(schedulingList, jsonArray, null);

                        if (schedulingList != null) {
                            controllerScheduling.saveScheduling(schedulingList);
                        }

                        // finishSave is posted even when parsing returned null and nothing was
                        // saved, so the view is told to refresh either way.
                        activity.runOnUiThread (new Runnable() {
                            public void run() {
                                resultScheduling.finishSave(RequestViewResult.VIEW_SCHEDULING);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        // onError posts to the UI thread itself, so it can be called from this
                        // worker thread.
                        onError(null);
                    }
                }
            }).start();
        }
    }
}
