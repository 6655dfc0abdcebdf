/*
 * Builds the speaker rows for one talk from the Programming object handed to newInstance, which is
 * kept as a fragment argument and read again on every redraw. onCreateView draws the rows once,
 * then listens for the local "REFRESH_SPEAKERS_ALL" broadcast and starts the speaker service. Each
 * broadcast rebuilds every row from that same argument. The listener lives between onCreateView
 * and onDestroyView, so no redraw can reach a destroyed view.
 */
package br.com.qx3.sunset.view.fragment.programming.detail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.adapter.speaker.SpeakerAdapter;
import br.com.qx3.sunset.model.programming.Programming;
import br.com.qx3.sunset.model.speaker.Speaker;
import br.com.qx3.sunset.service.firebase.speaker.FirebaseServiceSpeakerAll;
import br.com.qx3.sunset.utils.SpeakerUtils;
import br.com.qx3.sunset.view.fragment.speaker.SpeakerItemClick;

import java.util.List;

/**
 * Rows of the talk's speakers, stacked in a plain LinearLayout because the detail screen scrolls.
 * A tap opens the speaker's profile. The event's speakers are fetched on open, and the rows redrawn when they are saved.
 */
public class FragmentProgrammingDetailSpeakers extends Fragment implements SpeakerItemClick {

    /**
     * Root of the inflated layout; speaker rows are added to it directly, so it holds nothing but
     * rows.
     */
    private ViewGroup rootView;

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showSpeakers();
        }
    };

    public static FragmentProgrammingDetailSpeakers newInstance(Programming programming) {
        FragmentProgrammingDetailSpeakers fragment = new FragmentProgrammingDetailSpeakers();
        Bundle args = new Bundle();
        args.putSerializable("PARAM_PROGRAMMING_ITEM", programming);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is kept before showSpeakers runs, because showSpeakers clears and fills it.
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_programming_detail_speakers, container, false);
        showSpeakers();
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(broadcastReceiver, new IntentFilter("REFRESH_SPEAKERS_ALL"));
        getActivity().startService(new Intent(getContext(), FirebaseServiceSpeakerAll.class));
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(broadcastReceiver);
    }

    private void showSpeakers() {
        // Rows are cleared first so that each broadcast replaces the rows instead of adding a
        // second copy of them.
        rootView.removeAllViews();
        Programming programming = (Programming) getArguments().getSerializable("PARAM_PROGRAMMING_ITEM");
        List<Speaker> speakers = programming.getSpeakers();

        // A talk with no speaker list leaves the layout empty.
        if (speakers != null) {
            SpeakerAdapter adapter = new SpeakerAdapter(getContext(), speakers, this, false);
            // The adapter is used only to make views; a null convertView means every row is a new
            // view.
            for (int i = 0; i < adapter.getCount(); i++) {
                rootView.addView(adapter.getView(i, null, rootView));
            }
        }
    }

    @Override
    public void onClickSpeaker(Speaker speaker) {
        SpeakerUtils.actionOpenSpeaker(getContext(), speaker.speakerId);
    }

    /**
     * A favourite tap does nothing on this screen.
     */
    @Override
    public void onClickFavorite(Speaker speaker, int position) {
    }
}
