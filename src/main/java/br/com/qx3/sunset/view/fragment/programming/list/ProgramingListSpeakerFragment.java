/*
 * Lists the programming for one speaker, whose id travels in the fragment arguments. It shows a
 * header, has no day strip and no plenary filter, and always starts the speaker programming
 * service instead of the base class request.
 */
package br.com.qx3.sunset.view.fragment.programming.list;

import android.content.Intent;
import android.os.Bundle;

import br.com.qx3.sunset.model.programming.Programming;
import br.com.qx3.sunset.model.programming.ProgrammingFilterDay;
import br.com.qx3.sunset.service.firebase.programming.FirebaseServiceProgrammingSpeaker;

import java.util.ArrayList;
import java.util.List;

public class ProgramingListSpeakerFragment extends ProgramingBaseFragment {

    /**
     * Read from the arguments in initController, before any content is requested or loaded.
     */
    private String speakerId;

    public static ProgramingListSpeakerFragment newInstance(String speakerId){

        ProgramingListSpeakerFragment fragment = new ProgramingListSpeakerFragment();

        Bundle args = new Bundle();
        args.putString("PARAM_SPEAKER_ID", speakerId);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected String getScreenTitle() {
        return null;
    }

    @Override
    protected void initController() {
        // super runs first so controllerPrograming exists before getProgramming can use it.
        super.initController();

        speakerId = getArguments().getString("PARAM_SPEAKER_ID");
    }

    @Override
    protected void contentRequest() {

        // No legacy-content check is made here, unlike the base class, and the request does not
        // depend on a menu item.
        Intent intent = new Intent(getContext(), FirebaseServiceProgrammingSpeaker.class);
        intent.putExtra("PARAM_SPEAKER_ID", speakerId);
        getActivity().startService(intent);
    }

    @Override
    protected boolean hasHeader() {
        return true;
    }

    @Override
    protected boolean haveFilterDays() {
        return false;
    }

    @Override
    protected boolean havePlenaries() {
        return false;
    }

    @Override
    protected List<ProgrammingFilterDay> getDays() {
        // Returns an empty list; because haveFilterDays is false, setFilterDays never calls it.
        return new ArrayList<>();
    }

    @Override
    protected List<Programming> getProgramming() {
        // Day and plenary selections are ignored; only the speaker id selects the items.
        return controllerPrograming.getSpeakerPrograming(speakerId);
    }
}
