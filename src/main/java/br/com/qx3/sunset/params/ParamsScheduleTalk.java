/*
 * Wraps a talk id into the single TalkId form pair for a request, placing the id as given.
 */
package br.com.qx3.sunset.params;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ParamsScheduleTalk {

    public static List<NameValuePair> getParams(String talkId) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("TalkId", talkId));
        return params;
    }
}
