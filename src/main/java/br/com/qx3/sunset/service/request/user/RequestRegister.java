/*
 * Handles a registration call whose reply body is a plain boolean text. The caller's parameter
 * list is handed to RequestParent, and the connection, authorization and error hooks forward to a
 * ResultRegister listener on the UI thread. postResult maps the reply to finishSave, onError or
 * withoutUpdate without starting a thread.
 */
package br.com.qx3.sunset.service.request.user;

import android.app.Activity;
import android.text.TextUtils;

import br.com.qx3.sunset.service.RequestViewResult;
import br.com.qx3.sunset.service.request.RequestParent;
import br.com.qx3.sunset.service.result.user.ResultRegister;

import java.util.List;

import org.apache.http.NameValuePair;

public class RequestRegister extends RequestParent {

    private ResultRegister resultRegister;

    public RequestRegister(Activity activity, String messageLoading, List<NameValuePair> params,
                           ResultRegister resultRegister) {
        // The caller's parameters are passed through to the parent, unlike the list-fetching
        // requests.
        super(activity, messageLoading, params);
        this.resultRegister = resultRegister;
    }

    @Override
    protected void noConnection() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                resultRegister.noConnection();
            }
        });
    }

    @Override
    protected void unauthorized() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                resultRegister.unauthorized();
            }
        });
    }

    @Override
    protected void onError(final String msgError) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                resultRegister.onError(msgError);
            }
        });
    }

    @Override
    protected void postResult(final String result) {
        // An empty reply or the text null is treated as no change and reported as withoutUpdate.
        if ((TextUtils.isEmpty(result)) || result.equals("null")) {
            resultRegister.withoutUpdate();
            return;
        }

        try {
            // Boolean.valueOf gives true only for the text true in any letter case; a reply such
            // as 1 or ok becomes false.
            final boolean success = Boolean.valueOf(result);
            if (success) {
                resultRegister.finishSave(RequestViewResult.VIEW_REGISTER);
            } else {
                // A false reply calls the listener directly with no message, on whatever thread
                // runs postResult.
                resultRegister.onError(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // This path posts onError(null) to the UI thread after printing the stack trace.
            onError(null);
        }
    }

}
