/*
 * Fragment that lists the selected event's participants from stored data, refreshes them from the
 * API and filters them with a search box. contentRequest triggers loadParticipants, which shows
 * the internal loading view only when nothing is stored and sends RequestParticipants with this
 * fragment as callback. Every callback closes that loading view; finishSave rebuilds the list from
 * the controller, and failures show a toast. getParticipants reads controllerParticipant, so
 * initController must have run before contentRequest or setContent. Clicking a participant opens
 * its profile screen.
 */
package br.com.qx3.sunset.view.fragment.participant;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.adapter.participant.ParticipantsAdapter;
import br.com.qx3.sunset.controller.event.ControllerEvent;
import br.com.qx3.sunset.controller.participant.ControllerParticipant;
import br.com.qx3.sunset.model.Participant;
import br.com.qx3.sunset.service.request.participant.RequestParticipants;
import br.com.qx3.sunset.service.result.ResultParticipants;
import br.com.qx3.sunset.utils.ApiUtils;
import br.com.qx3.sunset.utils.KeyboardUtils;
import br.com.qx3.sunset.utils.ProfileUtils;
import br.com.qx3.sunset.utils.ViewUtils;
import br.com.qx3.sunset.view.fragment.BaseFragment;
import br.com.qx3.sunset.view.fragment.profile.participant.ViewParticipantProfile;

import java.util.List;

public class ParticipantsFragment extends BaseFragment implements ResultParticipants, ParticipantItemClick {
    private ControllerParticipant controllerParticipant;
    private ListView listView;
    private SearchView searchView;
    protected List<Participant> participants;
    private ParticipantsAdapter participantsAdapter;

    public static ParticipantsFragment newInstance() {
        ParticipantsFragment fragment = new ParticipantsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Closes the keyboard once the fragment is no longer visible; skipped while detached or
        // before initViews has set searchView.
        if (getActivity() != null) {
            if(!isVisibleToUser) {
                if(searchView != null) {
                    KeyboardUtils.closeKeyboard(getActivity(),searchView);
                }
            }
        }
    }

    @Override
    protected void contentRequest() {
        loadParticipants();
    }

    /**
     * Same steps as ParticipantsCommon.loadParticipants, but it shows the fragment's own loading
     * view and passes a null loading message to the request.
     */
    protected void loadParticipants() {
        if (!activityDestroyed()) {
            List<Participant> participants = getParticipants();
            boolean noParticipants = participants == null || participants.size() == 0;
            ControllerEvent controllerEvent = new ControllerEvent(getActivity());
            String url = ApiUtils.getApiPath(getActivity()) + getString(R.string.api_participants) + controllerEvent.getSelectedEventId();
            if (noParticipants) {
                openInternalLoading();
            }
            // Sent even when data is stored; every response handler checks activityDestroyed,
            // since the reply can come after the screen is gone.
            new RequestParticipants(getActivity(), null, this).execute(url);
        }
    }

    @Override
    protected int getViewId() {
        return R.layout.fragment_participants;
    }

    @Override
    protected void initController() {
        controllerParticipant = new ControllerParticipant(getActivity());
    }

    @Override
    protected void initViews(View rootView) {
        listView = (ListView) rootView.findViewById(R.id.list_view);
        searchView = (SearchView) rootView.findViewById(R.id.search_view);
        // Leaves the search field expanded but without input focus.
        searchView.onActionViewExpanded();
        searchView.clearFocus();
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected String getScreenTitle() {
        return getString(R.string.screen_participants);
    }

    /**
     * Each call builds a new adapter; the listener reads the participantsAdapter field at each
     * keystroke, so it always filters the latest adapter.
     */
    @Override
    protected void setContent() {
        if (!activityDestroyed()) {
            participants = getParticipants();
            if (participants != null && participants.size() > 0) {
                participantsAdapter = new ParticipantsAdapter(getActivity(), participants, this);
                listView.setAdapter(participantsAdapter);
                if (searchView != null) {
                    searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                        @Override
                        public boolean onQueryTextSubmit(String query) {
                            return false;
                        }

                        @Override
                        public boolean onQueryTextChange(String newText) {
                            participantsAdapter.getFilter().filter(newText);
                            return false;
                        }
                    });
                }
            } else {
                listView.setAdapter(null);
            }
            // contentEmpty reads the participants field assigned just above, so the empty view
            // matches the adapter branch taken.
            changeVisibilityContentEmpty(contentEmpty());
            KeyboardUtils.closeKeyboard(getContext(),searchView);
        }
    }

    private List<Participant> getParticipants() {
        return controllerParticipant.getParticipants();
    }

    /**
     * True for a null or zero-size list, the same test that clears the adapter in setContent.
     */
    @Override
    protected boolean contentEmpty() {
        return participants == null || participants.size() == 0;
    }

    @Override
    public void noConnection() {
        if (!activityDestroyed()) {
            closeInternalLoading();
            openResult(getString(R.string.message_no_connection));
        }
    }

    @Override
    public void onError(String message) {
        if (!activityDestroyed()) {
            closeInternalLoading();
            if (TextUtils.isEmpty(message)) {
                openResult(getString(R.string.message_on_erro));
            } else {
                openResult(message);
            }
        }
    }

    @Override
    public void onCancelled() {
        closeInternalLoading();
    }

    @Override
    public void unauthorized() {
        if (!activityDestroyed()) {
            closeInternalLoading();
            openResult(getString(R.string.message_on_erro));
        }
    }

    @Override
    public void finishSave(int type) {
        // Rebuilds the list from the controller's newly stored data; the type argument is not read
        // here.
        if (!activityDestroyed()) {
            setContent();
            changeVisibilityContentEmpty(contentEmpty());
            closeInternalLoading();
        }
    }

    @Override
    public void withoutUpdate() {
        // No new data: the current adapter stays, and only the empty state and loading view are
        // updated.
        if (!activityDestroyed()) {
            changeVisibilityContentEmpty(contentEmpty());
            closeInternalLoading();
        }
    }

    private void openResult(String message) {
        // Empty or null messages are dropped, so a toast appears only with text.
        if (!activityDestroyed() && !TextUtils.isEmpty(message)) {
            ViewUtils.openToast(getActivity(), message);
        }
    }

    @Override
    public void onClickItem(Participant participant) {
        Intent intent = new Intent(getContext(), ViewParticipantProfile.class);
        // ProfileUtils turns the participant into a profile item, sent under the
        // PARAM_PROFILE_ITEM key.
        intent.putExtra("PARAM_PROFILE_ITEM", ProfileUtils.createParticipantProfile(getContext(), participant));
        startActivity(intent);
    }
}
