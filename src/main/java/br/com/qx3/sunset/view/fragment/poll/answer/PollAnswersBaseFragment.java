/*
 * Shows one poll question's title and its answers in a vertical RecyclerView, with the list
 * adapter supplied by a subclass through getAdapter. getParams builds the arguments that
 * initController reads back, namely the question and its page position. A tapped answer is
 * announced through a local broadcast so that the hosting activity can record it.
 */
package br.com.qx3.sunset.view.fragment.poll.answer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.adapter.poll.PollAnswerBaseAdapter;
import br.com.qx3.sunset.model.poll.Question;
import br.com.qx3.sunset.model.poll.QuestionAnswer;
import br.com.qx3.sunset.view.fragment.BaseFragment;

import java.util.List;

public abstract class PollAnswersBaseFragment extends BaseFragment implements  PollAnswerItemClick{

    private RecyclerView mRecyclerView;
    private TextView txtTitle;
    protected Question question;
    private int position;

    /**
     * These keys must match those read in initController and those the activity's receiver reads
     * from the broadcast.
     */
    protected static Bundle getParams(Question question, int position){
        Bundle bundle = new Bundle();
        bundle.putSerializable("PARAM_QUESTION_ITEM", question);
        bundle.putInt("PARAM_QUESTION_ITEM_POSITION", position);
        return bundle;
    }

    @Override
    protected int getViewId() {
        return R.layout.fragment_question_answers;
    }

    @Override
    protected void initController() {
        question = (Question) getArguments().getSerializable("PARAM_QUESTION_ITEM");
        // Defaults to 0, the first question, when the argument is absent.
        position = getArguments().getInt("PARAM_QUESTION_ITEM_POSITION", 0);
    }

    @Override
    protected void initViews(View view) {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.my_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        // use a linear layout manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);

        txtTitle = (TextView) view.findViewById(R.id.fragment_question_answers_title);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected String getScreenTitle() {
        return getString(R.string.screen_poll_answers);
    }

    @Override
    protected void contentRequest() {

    }

    @Override
    protected void setContent() {
        txtTitle.setText(question.title);
        List<QuestionAnswer> answers = getAnswers();
        // With a null or empty answer list no adapter is set, so the list stays blank.
        if (answers != null && answers.size() > 0) {
            PollAnswerBaseAdapter mAdapter = getAdapter(answers);
            mRecyclerView.setAdapter(mAdapter);
        }
    }

    private List<QuestionAnswer> getAnswers() {
        return question.answers;
    }

    @Override
    protected boolean contentEmpty() {
        return false;
    }

    protected abstract PollAnswerBaseAdapter getAdapter(List<QuestionAnswer> answers);

    /**
     * Broadcasts "POLL_ANSWER_SELECTED" with the answer, the question and its position.
     * ViewPollAnswersBase receives it only between its onStart and onStop.
     */
    @Override
    public void onClickItem(QuestionAnswer answer){
        Intent intent = new Intent("POLL_ANSWER_SELECTED");
        intent.putExtra("PARAM_ANSWER_SELECTED", answer);
        intent.putExtra("PARAM_QUESTION_ITEM", question);
        intent.putExtra("PARAM_QUESTION_ITEM_POSITION", position);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }
}
