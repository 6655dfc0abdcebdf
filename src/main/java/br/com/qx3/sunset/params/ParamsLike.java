/*
 * Builds the form pairs for liking or unliking a publication: its feed id, the date and the like
 * state as text.
 */
package br.com.qx3.sunset.params;

import br.com.qx3.sunset.model.like.Like;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ParamsLike {

    public static List<NameValuePair> getParams(Like like) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("PublicationId", like.feedId));
        params.add(new BasicNameValuePair("Date", like.date));
        // String.valueOf renders isLike as text, for example a true value becomes "true".
        params.add(new BasicNameValuePair("IsLiked", String.valueOf(like.isLike)));
        return params;
    }
}
