/*
 * Runs blocking HTTP GET, POST and DELETE requests with the Apache HttpClient and wraps the
 * response body text and status code in a RequestMessage. Each call builds its own
 * DefaultHttpClient and adds the X-EventAccess-Token header only when a token is given. Any
 * failure returns null instead of throwing. GET and both POST helpers attach the tenant id from
 * BuildConfigUtils, as a query parameter or a form field, while DELETE sends the URL unchanged.
 */
package br.com.qx3.sunset.utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import br.com.qx3.sunset.model.RequestMessage;

import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * Request helpers
 */
public class RequestUtils {

    /**
     * Parameter name used for the tenant id in both query strings and form bodies.
     */
    private static final String TENANT_ID = "TenantId";

    /**
     * Script GET data
     * @param context   Calling context
     * @param url       URL
     * @param token     Token string
     * @return          RequestMessage
     */
    public static RequestMessage getData(@NonNull Context context, String url, String token) {
        // The separator depends on whether a query string already exists: "/x" becomes
        // "/x?TenantId=<id>" and "/x?a=1" becomes "/x?a=1&TenantId=<id>"; the id is appended
        // without URL encoding.
        if(url.contains("?"))
            url = url +"&"+ TENANT_ID+"="+ BuildConfigUtils.getTenantId (context);
        else
            url = url +"?"+TENANT_ID +"="+ BuildConfigUtils.getTenantId (context);

        HttpClient httpclient = new DefaultHttpClient();
        HttpGet httpGet = new HttpGet(url);

        RequestMessage requestMessage = new RequestMessage();
        try {
            if (!TextUtils.isEmpty(token))
                httpGet.setHeader("X-EventAccess-Token", token);

            // execute blocks the calling thread until the response arrives.
            HttpResponse response = httpclient.execute(httpGet);
            HttpEntity entity = response.getEntity();

            // The entity is read fully into a string before the status is taken; non-2xx responses
            // still produce a RequestMessage, so callers must check statusCode.
            requestMessage.result = EntityUtils.toString(entity);
            requestMessage.statusCode = response.getStatusLine().getStatusCode();
        } catch (Exception e) {
            e.printStackTrace();

            // Any exception, such as a network failure or an unreadable entity, yields null rather
            // than a partly filled message.
            requestMessage = null;
        }

        return requestMessage;
    }

    /**
     * Script POST data
     * @param context   Calling context
     * @param url       URL
     * @param token     Token string
     * @return          RequestMessage
     */
    public static RequestMessage postData(Context context, String url, String token, List<NameValuePair> params ) {
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(url);

        RequestMessage requestMessage = new RequestMessage();
        try {
            if(!TextUtils.isEmpty(token)){
                httppost.setHeader("X-EventAccess-Token", token);
            }
            // The caller's list is changed in place, so a list reused across calls gains another
            // TenantId pair each time; a null list throws here and the method returns null.
            params.add(new BasicNameValuePair(TENANT_ID,BuildConfigUtils.getTenantId (context) ));
            // Parameters are sent form-urlencoded in UTF-8.
            httppost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
            HttpResponse response = httpclient.execute(httppost);
            HttpEntity stream = response.getEntity();
            String result = EntityUtils.toString(stream);

            requestMessage.result = result;
            requestMessage.statusCode = response.getStatusLine().getStatusCode();
        } catch (Exception e) {

            requestMessage = null;
        }
        return requestMessage;
    }

    /**
     * Script DELETE data
     * @param url       URL
     * @param token     Token string
     * @return          RequestMessage
     */
    public static RequestMessage deleteData(String url, String token) {
        HttpClient httpclient = new DefaultHttpClient();
        // No TenantId is added here; the URL goes out exactly as passed.
        HttpDelete httpDelete = new HttpDelete(url);

        RequestMessage requestMessage = new RequestMessage();
        try {
            if(!TextUtils.isEmpty(token))
                httpDelete.setHeader("X-EventAccess-Token", token);

            HttpResponse response = httpclient.execute(httpDelete);
            HttpEntity entity = response.getEntity();
            String result = EntityUtils.toString(entity);

            requestMessage.result = result;
            requestMessage.statusCode = response.getStatusLine().getStatusCode();
        } catch (Exception e) {
            requestMessage = null;
        }
        return requestMessage;
    }

    /**
     * Register device
     * @param context       Calling context
     * @param url           URL
     * @param token         Token string
     * @param nameValuePairs POST parameters
     * @return              RequestMessage
     */
    public static RequestMessage registerDevice(Context context, String url, String token, List<NameValuePair> nameValuePairs) {
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(url);

        RequestMessage requestMessage = new RequestMessage();
        try {
            if(!TextUtils.isEmpty(token))
                httppost.setHeader("X-EventAccess-Token", token);

            // Same request shape as postData: optional token header, TenantId appended to the
            // caller's list, UTF-8 form body; on failure it also prints the stack trace.
            nameValuePairs.add(new BasicNameValuePair(TENANT_ID, BuildConfigUtils.getTenantId(context)));
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));

            HttpResponse response = httpclient.execute(httppost);
            HttpEntity stream = response.getEntity();
            String result = EntityUtils.toString(stream);

            requestMessage.result = result;
            requestMessage.statusCode = response.getStatusLine().getStatusCode();
        } catch (Exception e) {
            e.printStackTrace();

            requestMessage = null;
        }
        return requestMessage;
    }
}
