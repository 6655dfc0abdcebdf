/*
 * Sends a user registration to the server's authorization endpoint and turns the reply into calls
 * on the waiting view. registration builds the URL and the three form fields, then starts a
 * RequestService with this controller as the result handler. The outcome arrives through
 * postResult or one of the failure callbacks, and each callback forwards to the same view.
 */
package br.com.qx3.sunset.controller;

import android.content.Context;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.service.RequestControllerResult;
import br.com.qx3.sunset.service.RequestService;
import br.com.qx3.sunset.service.RequestViewResult;
import br.com.qx3.sunset.utils.ApiUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ControllerAuthorization extends ControllerDefault implements RequestControllerResult {

    public ControllerAuthorization(Context context) {
        super(context);
    }


    public void registration(RequestViewResult view, String login, String name, String email) {
        String url = ApiUtils.getApiPath(this.context) + this.context.getString(R.string.api_authorization);

        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("Login", login));
        params.add(new BasicNameValuePair("Email", email));
        params.add(new BasicNameValuePair("Name", name));

        // The controller passes itself, so the request reports back through the
        // RequestControllerResult callbacks below.
        RequestService requestService = new RequestService(this.context, view, this, true, this.context.getString(R.string.message_loading), params);
        requestService.execute(url);
    }


    @Override
    public void postResult(RequestViewResult view, String result) {
        try {
            // Boolean.valueOf yields true only for the text "true" in any letter case. Any other
            // body, including null, yields false, and the view then gets onError with no message.
            Boolean success = Boolean.valueOf(result);

            if (success) {
                view.finishSave(0);
            } else {
                view.onError(null);
            }
        } catch (Exception ex) {
            view.onError(null);
        }
    }

    @Override
    public void noConnection(RequestViewResult view) {
        view.noConnection();
    }

    @Override
    public void onError(RequestViewResult view, String message) {
        view.onError(message);
    }

    @Override
    public void onCancelled(RequestViewResult view) {
        view.onCancelled();
    }

    @Override
    public void unauthorized(RequestViewResult view) {
        view.unauthorized();
    }
}
