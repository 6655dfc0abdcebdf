/*
 * Pushes locally pending publication deletions to the server in the background. It reads the feeds
 * that ControllerFeed reports as deleted and sends one DELETE per feed to the delete-publication
 * path with the feed ID appended. It clears the pending entry only when the server answers with a
 * true "Result". Nothing is reported back to a caller.
 */
package br.com.qx3.sunset.service.request.feed;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.controller.feed.ControllerFeed;
import br.com.qx3.sunset.controller.user.ControllerUser;
import br.com.qx3.sunset.model.RequestMessage;
import br.com.qx3.sunset.model.feed.Feed;
import br.com.qx3.sunset.utils.ApiUtils;
import br.com.qx3.sunset.utils.RequestUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestDeletePublication extends AsyncTask<Void, Void, Void> {
    private Context context;
    private ControllerUser controllerUser;
    private ControllerFeed controllerFeed;

    public RequestDeletePublication(Context context) {
        this.context = context;
        this.controllerFeed = new ControllerFeed(context);
        this.controllerUser = new ControllerUser(context);
    }

    @Override
    protected Void doInBackground(Void... voids) {
        String path = ApiUtils.getApiPath(context) + context.getString(R.string.api_delete_publication);

        List<Feed> feedList = controllerFeed.getDeletedFeed();

        // A null or empty list means there is no work. The token is read once and reused for every
        // request.
        if (feedList != null && feedList.size() > 0) {
            String token = controllerUser.getToken();

            for (Feed feed : feedList) {
                String url = path + feed.feedId;
                RequestMessage requestMessage = RequestUtils.deleteData(url, token);
                if (requestMessage != null && !TextUtils.isEmpty(requestMessage.result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(requestMessage.result);
                        boolean success = jsonObject.getBoolean("Result");
                        // A false result, an empty body, a null response or unparsable JSON leaves
                        // the feed pending, so it is sent again on a later run.
                        if (success) {
                            controllerFeed.removePendingUpload(feed);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return null;
    }
}
