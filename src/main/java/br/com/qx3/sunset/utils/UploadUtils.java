/*
 * Posts form parameters with the signed-in user's token and the tenant id, and returns the
 * "Result" string from a JSON reply whose "Status" is 0. Any other status, an unparsable reply or
 * a network error returns null.
 */
package br.com.qx3.sunset.utils;

import android.content.Context;

import br.com.qx3.sunset.controller.user.ControllerUser;

import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Upload helper
 */
public class UploadUtils {
    /**
     * Send post data
     * @param context       Calling context
     * @param url           URL
     * @param nameValuePairs POST parameters
     * @return              Result string, or null on failure
     */
    public static String RequestPost(Context context, String url, List<NameValuePair> nameValuePairs) {
        ControllerUser controllerUser = new ControllerUser(context);

        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(url);
        // The token comes from ControllerUser and is always set, whereas the RequestUtils helpers
        // skip the header when the token is empty.
        httppost.setHeader("X-EventAccess-Token", controllerUser.getToken());

        try {
            // Appends TenantId to the caller's list in place before encoding it as a UTF-8 form
            // body.
            nameValuePairs.add(new BasicNameValuePair("TenantId", BuildConfigUtils.getTenantId(context)));
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));

            HttpResponse response = httpclient.execute(httppost);
            HttpEntity stream = response.getEntity();

            String result = null;
            try {
                // {"Status":0,"Result":"abc"} returns "abc"; {"Status":1} returns null; a body
                // without Status throws, and that exception is caught as null.
                JSONObject respObj = new JSONObject(EntityUtils.toString(stream));
                int status = respObj.getInt("Status");
                // Only status 0 carries a result
                if (status == 0) {
                    result = respObj.getString("Result");
                }
            } catch (Exception e) {
                e.printStackTrace();
                result = null;
            }

            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
