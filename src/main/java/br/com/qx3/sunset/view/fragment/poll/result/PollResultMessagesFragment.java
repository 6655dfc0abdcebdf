/*
 * Lists the messages left on a poll. Messages are always read from ControllerPollMessages for the
 * held poll. contentRequest shows a loading view only when nothing is stored yet, then starts
 * FirebaseServiceResultMessagesPoll. When the POLL_RESULTS_MESSAGES broadcast arrives, the
 * receiver reloads through setValues and closes the loading view. Tapping a message opens the
 * sender's profile through ProfileUtils.
 */
package br.com.qx3.sunset.view.fragment.poll.result;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.adapter.poll.PollMessagesAdapter;
import br.com.qx3.sunset.controller.poll.ControllerPollMessages;
import br.com.qx3.sunset.model.menu.MenuItem;
import br.com.qx3.sunset.model.poll.Poll;
import br.com.qx3.sunset.model.poll.PollMessage;
import br.com.qx3.sunset.service.firebase.poll.FirebaseServiceResultMessagesPoll;
import br.com.qx3.sunset.utils.ProfileUtils;
import br.com.qx3.sunset.view.fragment.BaseFragment;

import java.util.List;

public class PollResultMessagesFragment extends BaseFragment implements PollMessageItemClick {
	
	public static PollResultMessagesFragment newInstance(MenuItem itemFB, Poll pollFB) {
		PollResultMessagesFragment messagesFragment = new PollResultMessagesFragment();
		
		Bundle bundle = new Bundle();
		// These keys are the ones initController and the service read.
		bundle.putSerializable("PARAM_POLL_ITEM", pollFB);
		bundle.putSerializable("PARAM_MENU_ITEM", itemFB);
		messagesFragment.setArguments(bundle);
		
		return messagesFragment;
	}
	
	private Poll poll;
	
	private ControllerPollMessages controllerPollMessages;
	
	// Refreshes the screen when the FirebaseService reports new messages
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			setValues();
			closeInternalLoading();
		}
	};
	
	@Override
	public void onStart() {
		super.onStart();
		
		// Intent filter
		String action = "POLL_RESULTS_MESSAGES";
		
		//  Registra o receiver filtrando a action
		LocalBroadcastManager.getInstance(getContext()).registerReceiver(broadcastReceiver, new IntentFilter(action));
	}
	
	@Override
	public void onStop() {
		super.onStop();
		LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(broadcastReceiver);
	}
	
	private String getPollType() {
		return Poll.POLL_TYPE.POLL.name();
	}
	
	private RecyclerView mRecyclerView;
	private PollMessagesAdapter mAdapter;
	
	@Override
	protected void contentRequest() {
		// Loading shows only on a first visit. With 0 stored messages the spinner opens; with 5
		// they stay visible while the service refreshes them.
		if (contentEmpty()) {
			openInternalLoading();
		}
		Intent intent = new Intent(getContext(), FirebaseServiceResultMessagesPoll.class);
		// The service receives all arguments plus the poll and the POLL type.
		intent.putExtras(getArguments());
		intent.putExtra("PARAM_POLL_ITEM", poll);
		intent.putExtra("PARAM_POLL_TYPE", getPollType());
		getContext().startService(intent);
	}
	
	@Override
	protected int getViewId() {
		return R.layout.fragment_poll_messages;
	}
	
	@Override
	protected void initController() {
		poll = (Poll) getArguments().getSerializable("PARAM_POLL_ITEM");
		controllerPollMessages = new ControllerPollMessages(getContext());
	}
	
	@Override
	protected void initViews(View rootView) {
		mRecyclerView = (RecyclerView) rootView.findViewById(R.id.my_recycler_view);
		mRecyclerView.setHasFixedSize(true);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
	}
	
	@Override
	protected void initListeners() {
		// Nothing
	}
	
	@Override
	protected String getScreenTitle() {
		return getString(R.string.screen_poll_messages);
	}
	
	@Override
	protected void setContent() {
		// Every call to getMessages queries the controller again, and setContent and contentEmpty
		// each make their own call.
		final List<PollMessage> messages = getMessages();
		
		// An empty or null result leaves the existing adapter unchanged.
		if (messages != null && messages.size() > 0) {
			if (mAdapter == null) {
				// The fragment passes itself as the PollMessageItemClick listener.
				mAdapter = new PollMessagesAdapter(getContext(), this, messages);
				mRecyclerView.setAdapter(mAdapter);
			} else {
				mAdapter.updateItems(messages);
			}
		}
	}
	
	private List<PollMessage> getMessages() {
		return controllerPollMessages.getPollMessages(poll);
	}
	
	@Override
	protected boolean contentEmpty() {
		List<PollMessage> messages = getMessages();
		return messages == null || messages.size() == 0;
	}

	@Override
	public void onClickProfileItem(PollMessage item) {
		// Builds a profile from the message and opens it.
		ProfileUtils.actionOpenProfile(getContext(), ProfileUtils.createPollMessageProfile(item));
	}
}
