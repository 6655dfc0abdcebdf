/*
 * Sends the talk-scheduling request through the RequestParent hooks and turns the server's reply
 * into callbacks on a ResultScheduleTalk listener. The failure hooks forward to the listener on
 * the UI thread. postResult reads a non-empty reply as a boolean on a worker thread, then reports
 * either success or an error with a null message.
 */
package br.com.qx3.sunset.service.request;

import android.app.Activity;
import android.text.TextUtils;

import br.com.qx3.sunset.service.RequestViewResult;
import br.com.qx3.sunset.service.result.ResultScheduleTalk;

import java.util.List;

import org.apache.http.NameValuePair;

public class RequestScheduleTalk extends RequestParent {
    /**
     * Receives every outcome. It must be non-null, since each hook dereferences it.
     */
    private ResultScheduleTalk resultScheduleTalk;

    public RequestScheduleTalk(Activity activity, String messageLoading, List<NameValuePair> nameValuePairs, ResultScheduleTalk resultScheduleTalk) {
        super(activity, messageLoading, nameValuePairs);
        this.resultScheduleTalk = resultScheduleTalk;
    }

    @Override
    protected void noConnection() {
        activity.runOnUiThread (new Runnable() {
            public void run() {
                resultScheduleTalk.noConnection();
            }
        });
    }

    @Override
    protected void unauthorized() {
        activity.runOnUiThread (new Runnable() {
            public void run() {
                resultScheduleTalk.unauthorized();
            }
        });
    }

    @Override
    protected void onError(final String errorMessage) {
        activity.runOnUiThread (new Runnable() {
            public void run() {
                resultScheduleTalk.onError(errorMessage);
            }
        });
    }

    @Override
    protected void postResult(final String result) {
        // An empty reply or the literal text "null" means nothing changed. Unlike the other
        // outcomes, withoutUpdate is called on the thread that delivered the reply, not posted to
        // the UI thread.
        if (TextUtils.isEmpty(result) || result.equals("null")) {
            resultScheduleTalk.withoutUpdate();
        } else {
            new Thread(new Runnable() {
                public void run() {
                    try {
                        // Boolean.valueOf yields true only for "true" in any letter case. A reply
                        // such as "false" or "1" yields false and is reported through onError with
                        // a null message.
                        Boolean r = Boolean.valueOf(result);
                        if (r) {
                            activity.runOnUiThread(new Runnable() {
                                public void run() {
                                    resultScheduleTalk.finishSave(RequestViewResult.VIEW_SCHEDULE_TALK);
                                }
                            });
                        } else {
                            onError(null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        onError(null);
                    }
                }
            }).start();
        }
    }
}
