/*
 * RequestParent subclass for the forgot-password change step. The base posts the form pairs and
 * unpacks the JSON envelope. This class relays no connection, unauthorized and error outcomes to a
 * ResultForgotPasswordChange on the UI thread, and a success on a worker thread.
 */
package br.com.qx3.sunset.service.request;

import android.app.Activity;
import android.text.TextUtils;

import br.com.qx3.sunset.service.result.ResultForgotPasswordChange;

import java.util.List;

import org.apache.http.NameValuePair;

public class RequestForgotPasswordChange extends RequestParent {

    private ResultForgotPasswordChange resultForgotPassword;

    public RequestForgotPasswordChange(Activity activity, String messageLoading,
                                       List<NameValuePair> nameValuePairs, ResultForgotPasswordChange resultForgotPassword) {
        super(activity, messageLoading, nameValuePairs);

        this.resultForgotPassword = resultForgotPassword;
    }

    @Override
    protected void noConnection() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                resultForgotPassword.noConnection();
            }
        });
    }

    @Override
    protected void unauthorized() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                resultForgotPassword.unauthorized();
            }
        });
    }

    @Override
    protected void onError(final String errorMessage) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                resultForgotPassword.onError(errorMessage);
            }
        });
    }

    @Override
    protected void postResult(final String result) {
        // An empty Result or the text "null" calls withoutUpdate directly on the calling thread.
        if (!TextUtils.isEmpty(result) && !result.equals("null")) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // changePasswordSuccess runs on this new worker thread, not the UI thread,
                        // so an implementation that touches views must switch threads itself. Any
                        // exception it throws becomes onError(null), posted to the UI thread.
                        resultForgotPassword.changePasswordSuccess(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                        onError(null);
                    }
                }
            }).start();
        } else {
            resultForgotPassword.withoutUpdate();
        }
    }
}
