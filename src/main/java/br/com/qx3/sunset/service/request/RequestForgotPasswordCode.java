/*
 * RequestParent subclass that asks the server for a forgot-password code and forwards each outcome
 * to a ResultForgotPasswordCode. It passes no form pairs, so the request is a GET.
 */
package br.com.qx3.sunset.service.request;

import android.app.Activity;
import android.text.TextUtils;

import br.com.qx3.sunset.service.result.ResultForgotPasswordCode;

public class RequestForgotPasswordCode extends RequestParent {

    private ResultForgotPasswordCode resultForgotPasswordCode;

    public RequestForgotPasswordCode(Activity activity, String messageLoading,
                                     ResultForgotPasswordCode resultForgotPasswordCode) {
        // A null pair list makes RequestParent.doInBackground call getData instead of postData, so
        // any parameters must already be in the URL given to execute.
        super(activity, messageLoading, null);

        this.resultForgotPasswordCode = resultForgotPasswordCode;
    }

    @Override
    protected void noConnection() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                resultForgotPasswordCode.noConnection();
            }
        });
    }

    @Override
    protected void unauthorized() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                resultForgotPasswordCode.unauthorized();
            }
        });
    }

    @Override
    protected void onError(final String errorMessage) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                resultForgotPasswordCode.onError(errorMessage);
            }
        });
    }

    @Override
    protected void postResult(final String result) {
        if (!TextUtils.isEmpty(result) && !result.equals("null")) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The Result text is handed over on a new worker thread. Exceptions from
                        // the callback are reported as onError(null) on the UI thread.
                        resultForgotPasswordCode.requestCodeSuccess(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                        onError(null);
                    }
                }
            }).start();
        } else {
            // Reached for an empty Result or the text "null"; runs on the calling thread.
            resultForgotPasswordCode.withoutUpdate();
        }
    }
}
