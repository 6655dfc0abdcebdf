/*
 * Shows the answers for one question of a poll result. initController reads the Question from the
 * arguments. contentRequest starts FirebaseServiceResultAnswersPoll with that question and the
 * POLL type. Between onStart and onStop, a local receiver listens on an action tied to the
 * question id, replaces the held question with the one it carries and redraws. setContent creates
 * the adapter on first use and afterwards only updates it.
 */
package br.com.qx3.sunset.view.fragment.poll.result;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.adapter.poll.PollResultAdapter;
import br.com.qx3.sunset.model.poll.Poll;
import br.com.qx3.sunset.model.poll.Question;
import br.com.qx3.sunset.model.poll.QuestionAnswer;
import br.com.qx3.sunset.service.firebase.poll.FirebaseServiceResultAnswersPoll;
import br.com.qx3.sunset.view.fragment.BaseFragment;

import java.util.List;

public class PollResultAnswersFragment extends BaseFragment {
	
	private Question question;
	
	// Receives the updated question from the FirebaseService
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast without a question is ignored, and the last question shown stays in
			// place.
			Question q = (Question) intent.getSerializableExtra("PARAM_QUESTION_ITEM");
			if (q != null) {
				question = q;
				setContent();
			}
		}
	};
	
	@Override
	public void onStart() {
		super.onStart();
		
		// Intent filter
		String action = "POLL_RESULTS_ANSWERS" + question.questionId;
		
		//  Registra o receiver filtrando a action
		LocalBroadcastManager.getInstance(getContext()).registerReceiver(broadcastReceiver, new IntentFilter(action));
		
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Unregistering matches the onStart registration, so no redraw is attempted while the
		// fragment is stopped.
		LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(broadcastReceiver);
	}
	private String getPollType() {
		return Poll.POLL_TYPE.POLL.name();
	}

	
	private RecyclerView mRecyclerView;
	private PollResultAdapter mAdapter;
	private TextView txtTitle;
	
	@Override
	protected void contentRequest() {
		Intent intent = new Intent(getContext(), FirebaseServiceResultAnswersPoll.class);
		// All arguments, including the menu item, are copied to the service before the question
		// and type are added.
		intent.putExtras(getArguments());
		intent.putExtra("PARAM_QUESTION_ITEM", question);
		intent.putExtra("PARAM_POLL_TYPE", getPollType());
		getContext().startService(intent);
	}

	@Override
	protected int getViewId() {
		return R.layout.fragment_question_answers;
	}

	@Override
	protected void initController() {
		question = (Question) getArguments().getSerializable("PARAM_QUESTION_ITEM");
		
	}

	@Override
	protected void initViews(View rootView) {
		mRecyclerView = (RecyclerView) rootView.findViewById(R.id.my_recycler_view);
		mRecyclerView.setHasFixedSize(true);
		mRecyclerView.setLayoutManager(new LinearLayoutManager((getActivity())));
		txtTitle = (TextView) rootView.findViewById(R.id.fragment_question_answers_title);
	}

	@Override
	protected void initListeners() {
		// Nothing
	}

    @Override
    protected String getScreenTitle() {
        return getString(R.string.screen_poll_answers);
    }
    
	@Override
	protected boolean contentEmpty() {
		return false;
	}

	@Override
	protected void setContent() {
		
		// The title is always refreshed. The list is touched only when there are answers, so an
		// empty or null list leaves whatever the adapter already shows.
		txtTitle.setText(question.title);
		
		List<QuestionAnswer> answers = question.answers;
		
		if (answers != null && answers.size() > 0) {
			// The first call builds the adapter; later broadcasts reuse it through update.
			if (mAdapter == null) {
				mAdapter = new PollResultAdapter(getContext(), question);
				mRecyclerView.setAdapter(mAdapter);
			} else {
				mAdapter.update(question);
			}
		}
	}
}
