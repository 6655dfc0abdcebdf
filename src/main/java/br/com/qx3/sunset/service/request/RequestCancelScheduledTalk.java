/*
 * RequestParent subclass that cancels a scheduled talk. The base class posts the given form pairs
 * to the URL passed to execute and unpacks the JSON envelope; this class forwards each outcome to
 * a ResultScheduleTalk. A non-empty Result is read on a separate thread. Every callback except
 * withoutUpdate is posted to the UI thread.
 */
package br.com.qx3.sunset.service.request;

import android.app.Activity;
import android.text.TextUtils;

import br.com.qx3.sunset.service.result.ResultScheduleTalk;

import java.util.List;

import org.apache.http.NameValuePair;

public class RequestCancelScheduledTalk extends RequestParent {

    private ResultScheduleTalk resultScheduleTalk;

    public RequestCancelScheduledTalk(Activity activity, String messageLoading,
                                      List<NameValuePair> nameValuePairs, ResultScheduleTalk resultScheduleTalk) {
        super(activity, messageLoading, nameValuePairs);

        this.resultScheduleTalk = resultScheduleTalk;
    }

    @Override
    protected void noConnection() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                resultScheduleTalk.noConnection();
            }
        });
    }

    @Override
    protected void unauthorized() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                resultScheduleTalk.unauthorized();
            }
        });
    }

    @Override
    protected void onError(final String errorMessage) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                resultScheduleTalk.onError(errorMessage);
            }
        });
    }

    @Override
    protected void postResult(final String result) {
        // An empty Result, or the text "null" that getString yields for a JSON null, skips the
        // worker thread.
        if (!TextUtils.isEmpty(result) && !result.equals("null")) {
            // The result is read on this new worker thread; the callbacks are posted back to the
            // UI thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Boolean.valueOf does not throw. Text other than "true" (any case) posts
                        // onError(null) to the UI thread.
                        Boolean r = Boolean.valueOf(result);

                        if (r) {
                            activity.runOnUiThread(new Runnable() {
                                public void run() {
                                    resultScheduleTalk.finishSave(17);
                                }
                            });
                        } else {
                            // onError posts to the UI thread itself, so it needs no runOnUiThread
                            // wrapper here.
                            onError(null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        onError(null);
                    }
                }
            }).start();
        } else {
            // Called directly on the thread that ran postResult, which is the UI thread when
            // reached from RequestParent.onPostExecute.
            resultScheduleTalk.withoutUpdate();
        }
    }
}
