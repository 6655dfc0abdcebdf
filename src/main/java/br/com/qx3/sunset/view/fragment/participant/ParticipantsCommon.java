/*
 * Shared helper that fills a ListView with the participants stored by the participant controller
 * and asks the API to refresh them for the selected event. setParticipants binds the stored list
 * to a new ParticipantsAdapter and, when a SearchView is given, links typing to the adapter's
 * filter. loadParticipants builds the request URL and runs RequestParticipants, which reports back
 * through the supplied ResultParticipants. ViewParticipants calls setParticipants, then
 * loadParticipants, and binds again from finishSave.
 */
package br.com.qx3.sunset.view.fragment.participant;

import android.app.Activity;
import android.support.v7.widget.SearchView;
import android.widget.ListView;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.adapter.participant.ParticipantsAdapter;
import br.com.qx3.sunset.controller.event.ControllerEvent;
import br.com.qx3.sunset.controller.participant.ControllerParticipant;
import br.com.qx3.sunset.model.Participant;
import br.com.qx3.sunset.service.request.participant.RequestParticipants;
import br.com.qx3.sunset.service.result.ResultParticipants;
import br.com.qx3.sunset.utils.ApiUtils;

import java.util.List;

public class ParticipantsCommon {
    protected List<Participant> participants;
    private ParticipantsAdapter participantsAdapter;
    private Activity activity;

    ParticipantsCommon(Activity activity) {
        this.activity = activity;
    }

    protected void setParticipants(ListView listView, SearchView searchView, ParticipantItemClick participantItemClick) {
        participants = getParticipants();
        // A null or empty list clears the adapter instead, so no search listener is attached in
        // that case.
        if (participants != null && participants.size() > 0) {
            participantsAdapter = new ParticipantsAdapter(activity, participants, participantItemClick);
            listView.setAdapter(participantsAdapter);
            if (searchView != null) {
                searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        return false;
                    }

                    @Override
                    public boolean onQueryTextChange(String newText) {
                        // Filters on every text change; returning false leaves the SearchView's
                        // default handling in place.
                        participantsAdapter.getFilter().filter(newText);
                        return false;
                    }
                });
            }
        } else {
            listView.setAdapter(null);
        }
    }

    private List<Participant> getParticipants() {
        ControllerParticipant controllerParticipant = new ControllerParticipant(activity);
        return controllerParticipant.getParticipants();
    }

    protected void loadParticipants(ResultParticipants resultParticipants) {
        List<Participant> participants = getParticipants();
        boolean noParticipants = participants == null || participants.size() == 0;
        ControllerEvent controllerEvent = new ControllerEvent(activity);
        // The URL is the API base path, the participants endpoint string and the selected event
        // id, joined with no separator.
        String url = ApiUtils.getApiPath(activity) + activity.getString(R.string.api_participants) + controllerEvent.getSelectedEventId();
        String messageLoading = null;
        // A loading message is passed only when nothing is stored yet, so a refresh over existing
        // data gets null.
        if (noParticipants) {
            messageLoading = activity.getString(R.string.message_loading_participants);
        }
        // The outcome arrives through the ResultParticipants methods of the caller passed in.
        new RequestParticipants(activity, messageLoading, resultParticipants).execute(url);
    }
}
