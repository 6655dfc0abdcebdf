/*
 * Handles a user update call whose reply body is a plain boolean text. The parameters go to
 * RequestParent, and the failure hooks relay to a ResultUpdate listener on the UI thread.
 * postResult turns the reply into finishSave, onError or withoutUpdate on the calling thread.
 */
package br.com.qx3.sunset.service.request.user;

import android.app.Activity;
import android.text.TextUtils;

import br.com.qx3.sunset.service.RequestViewResult;
import br.com.qx3.sunset.service.request.RequestParent;
import br.com.qx3.sunset.service.result.user.ResultUpdate;

import java.util.List;

import org.apache.http.NameValuePair;

public class RequestUpdate extends RequestParent {

    private ResultUpdate resultUpdate;

    public RequestUpdate(Activity activity, String messageLoading, List<NameValuePair> params,
                           ResultUpdate resultUpdate) {
        // The update's parameter list is passed through to the parent unchanged.
        super(activity, messageLoading, params);
        this.resultUpdate = resultUpdate;
    }

    @Override
    protected void noConnection() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                resultUpdate.noConnection();
            }
        });
    }

    @Override
    protected void unauthorized() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                resultUpdate.unauthorized();
            }
        });
    }

    @Override
    protected void onError(final String msgError) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                resultUpdate.onError(msgError);
            }
        });
    }

    @Override
    protected void postResult(final String result) {
        // A blank body or the text null reports withoutUpdate and stops.
        if ((TextUtils.isEmpty(result)) || result.equals("null")) {
            resultUpdate.withoutUpdate();
            return;
        }

        try {
            // Only a true reply in any letter case counts as success; a reply such as yes is read
            // as false.
            final boolean success = Boolean.valueOf(result);
            if (success) {
                // Success passes the VIEW_REGISTER code to finishSave.
                resultUpdate.finishSave(RequestViewResult.VIEW_REGISTER);
            } else {
                // A false reply goes straight to the listener with a null message, not through the
                // UI-thread onError hook.
                resultUpdate.onError(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            onError(null);
        }
    }

}
