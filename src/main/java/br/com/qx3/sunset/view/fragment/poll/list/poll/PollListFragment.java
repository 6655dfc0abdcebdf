/*
 * Fills in the poll-specific pieces that PollListBaseFragment asks for: the POLL type name, a
 * PollAdapter that reports back to this fragment, the screen title, and the intents to open for a
 * tapped item, its results or an answered item. A settings tap opens a two-checkbox dialog. The
 * choices are written into the Poll, which is then passed to changePoll.
 */
package br.com.qx3.sunset.view.fragment.poll.list.poll;

import android.content.Intent;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.adapter.poll.PollAdapter;
import br.com.qx3.sunset.model.menu.MenuItem;
import br.com.qx3.sunset.model.poll.Poll;
import br.com.qx3.sunset.view.fragment.poll.answer.poll.ViewPollAnswers;
import br.com.qx3.sunset.view.fragment.poll.list.PollListBaseFragment;
import br.com.qx3.sunset.view.fragment.poll.result.ViewPollResults;

import java.util.List;

public class PollListFragment extends PollListBaseFragment {

	/**
	 * The menu item goes into the argument bundle built by getParams, so the base class can read
	 * it back.
	 */
	public static PollListFragment newInstance(MenuItem itemFB) {
		PollListFragment fragment = new PollListFragment();
		fragment.setArguments(getParams(itemFB));
		return fragment;
	}

	@Override
	protected String getPollType() {
		return Poll.POLL_TYPE.POLL.name();
	}

	@Override
	protected PollAdapter getAdapter(List<Poll> polls) {
		// Passing this as the last argument lets the adapter call back into this fragment, for
		// example for onClickItemSettings.
		return new PollAdapter(getContext(), polls, this);
	}

	@Override
	protected String getScreenTitle() {
		return getString(R.string.screen_poll);
	}

	@Override
	protected Intent getIntentClickItem() {
		return new Intent(getContext(), ViewPollAnswers.class);
	}

	@Override
	protected Intent getIntentClickItemResults() {
		return new Intent(getContext(), ViewPollResults.class);
	}

	@Override
	protected Intent getIntentClickItemAnswered() {
		// An answered poll opens the same answers screen as a plain tap.
		return new Intent(getContext(), ViewPollAnswers.class);
	}

	@Override
	public void onClickItemSettings(final Poll poll) {

        // Labels and flags are matched by index: 0 is available and 1 is seeResults.
        // actionSettings reads the same indices back, so reordering one array without the other
        // swaps the flags.
        CharSequence[] items = {getString(R.string.lbl_poll_enable_poll), getString(R.string.lbl_poll_enable_results)};
        boolean[] checkeds = {poll.available, poll.seeResults};
        openAlertSettings(items, checkeds, new SelectSettings() {
            @Override
            public void actionSettings(boolean[] checkeds) {
                // The Poll shown in the list is changed in place before changePoll receives it.
                poll.available = checkeds[0];
                poll.seeResults = checkeds[1];
                changePoll(poll);
            }
        });
	}

}
