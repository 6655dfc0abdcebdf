/*
 * Fetches events from a URL using the stored token and hands back only their event IDs.
 * doInBackground does the network call and parsing off the UI thread and encodes any failure as a
 * null list. onPostExecute, which AsyncTask runs on the UI thread, turns that into onResponse or
 * onError on the ResultLegacyEvent listener.
 */
package br.com.qx3.sunset.service.request.event;

import android.content.Context;
import android.os.AsyncTask;

import br.com.qx3.sunset.controller.user.ControllerUser;
import br.com.qx3.sunset.model.RequestMessage;
import br.com.qx3.sunset.model.event.Event;
import br.com.qx3.sunset.service.request.RequestParent;
import br.com.qx3.sunset.service.result.event.ResultLegacyEvent;
import br.com.qx3.sunset.utils.RequestUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RequestLegacyEvent extends AsyncTask<String, Void, List<String>> {
    private Context context;
    private ControllerUser controllerUser;
    private ResultLegacyEvent resultLegacyEvent;

     public RequestLegacyEvent(Context context, ResultLegacyEvent resultLegacyEvent) {
         this.context = context;
         this.resultLegacyEvent = resultLegacyEvent;
         this.controllerUser = new ControllerUser(context);
    }

    @Override
    protected List<String> doInBackground(String... params) {
        // The URL must be the first argument passed to execute.
        String url = params[0];
        List<String> values = new ArrayList<String>();

        RequestMessage requestMessage = RequestUtils.getData(context, url, controllerUser.getToken());

        // A missing response and a status equal to RequestParent.CODE_UNAUTHORIZED both become a
        // null list, so the listener sees the same onError for either.
        if (requestMessage == null) {
            values = null;
        } else if (requestMessage.statusCode == RequestParent.CODE_UNAUTHORIZED) {
            values = null;
        } else {
            try {
                JSONObject jsonObject = new JSONObject(requestMessage.result);
                // The body must be an object whose "Result" key holds the event array. getString
                // returns that array's JSON text, which Gson then maps to Event objects. A missing
                // key or malformed JSON lands in the catch and yields a null list.
                String eventsStr = jsonObject.getString("Result");

                Gson gson = new Gson();
                Type listType = new TypeToken<List<Event>>(){}.getType();
                List<Event> events = gson.fromJson(eventsStr, listType);

                // A null or empty array leaves values as an empty, non-null list, so the listener
                // gets onResponse with no IDs rather than onError.
                if (events != null && events.size() > 0) {
                    for (Event e : events) {
                        values.add(e.eventId);
                    }
                }
            } catch (Exception e) {
                values = null;
            }
        }

        return values;
    }

    @Override
    protected void onPostExecute(List<String> values) {
        super.onPostExecute(values);
        if (values != null) {
            this.resultLegacyEvent.onResponse(values);
        } else {
            this.resultLegacyEvent.onError();
        }
    }
}
