/*
 * Runs a poll as swipeable question pages with dot indicators and a finish button, colored with
 * the event's primary color. onCreate reads the Poll from the launching intent before anything
 * uses it, then builds the toolbar, views, listeners and content in that order. Answer pages
 * report choices through the "POLL_ANSWER_SELECTED" local broadcast. The receiver writes the
 * answer id into the poll and moves to the next page; once every question has an answer, it swaps
 * the pager for the finish button. Subclasses decide what finishing does, supply the page adapter
 * and the service intent that sendPoll starts, and call the loading and result helpers.
 */
package br.com.qx3.sunset.view.fragment.poll.answer;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.controller.event.ControllerEvent;
import br.com.qx3.sunset.controller.poll.ControllerPoll;
import br.com.qx3.sunset.model.poll.Poll;
import br.com.qx3.sunset.model.poll.Question;
import br.com.qx3.sunset.model.poll.QuestionAnswer;
import br.com.qx3.sunset.utils.ViewUtils;

import java.util.List;

public abstract class ViewPollAnswersBase extends AppCompatActivity {

    protected Poll poll;
    private ProgressDialog progressDialog;
    private ViewPager viewPager;
    private ViewGroup vgIndicators;

    protected Button btnPollFinish;
    private PollAnswersBaseFragmentAdapter adapter;

    @Override
    public void onStart() {
        // The receiver is registered only while the activity is started and removed in onStop, so
        // answers are recorded only in that window.
        super.onStart();
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, new IntentFilter("POLL_ANSWER_SELECTED"));
    }

    protected abstract void actionButtonFinish();
    protected abstract Intent getIntentSendPoll();
    protected abstract PollAnswersBaseFragmentAdapter getAdapter(List<Question> values);

    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poll_answers);
        // initVariables must run first, because initToolbar reads poll.title and setContent reads
        // poll.questions.
        initVariables();
        initToolbar();
        initViews();
        initListeners();
        setContent();
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle(poll.title);
            ControllerEvent controllerEvent = new ControllerEvent(this);
            int eventColor = controllerEvent.getEventPrimaryColor();
            toolbar.setBackgroundColor(eventColor);
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();

            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeButtonEnabled(true);
                actionBar.setHomeAsUpIndicator(R.mipmap.ic_ab_up_compat);
            }
        }
    }

    protected void initViews() {
        viewPager = (ViewPager) findViewById(R.id.fragment_poll_viewpager);
        btnPollFinish = (Button) findViewById(R.id.btn_poll_finish);
        ControllerEvent controllerEvent = new ControllerEvent(this);
        btnPollFinish.setBackgroundColor(controllerEvent.getEventPrimaryColor());
        vgIndicators = (ViewGroup) findViewById(R.id.poll_indicators);
    }

    private void initVariables() {
        poll = (Poll) getIntent().getSerializableExtra("PARAM_POLL_ITEM");
    }

    /**
     * Adds the poll, including the answers stored by the receiver, to the subclass's service
     * intent. It also forwards the menu item from the launching intent.
     */
    protected void sendPoll() {
        Intent intent = getIntentSendPoll();
        intent.putExtra("PARAM_POLL_ITEM", poll);
        intent.putExtra("PARAM_MENU_ITEM", getIntent().getSerializableExtra("PARAM_MENU_ITEM"));
        startService(intent);
    }

    private void initListeners() {
        btnPollFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actionButtonFinish();
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                changeIndicator(viewPager.getCurrentItem());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void setContent() {
        // The first call creates the adapter; later calls only push the question list into it. The
        // offscreen limit equals the question count, so every question page stays alive while
        // swiping.
        if (adapter == null) {
            adapter = getAdapter(poll.questions);
            viewPager.setAdapter(adapter);
            viewPager.setOffscreenPageLimit(poll.questions.size());
        } else {
            adapter.update(poll.questions);
        }

        addIndicators(poll.questions.size());
        changeIndicator(0);
        changeStatusFinished();
    }

    /**
     * Rebuilds one indicator per question from scratch. A single question, or none, hides the
     * indicator row.
     */
    private void addIndicators(int size) {
        vgIndicators.removeAllViews();
        if (size > 1) {
            vgIndicators.setVisibility(View.VISIBLE);
            LayoutInflater inflater = LayoutInflater.from(this);
            for (int i = 0; i < size; i++) {
                View vChild = inflater.inflate(R.layout.indicator_item, null);
                vgIndicators.addView(vChild);
            }
        } else {
            vgIndicators.setVisibility(View.GONE);
        }
    }

    /**
     * Dims every dot to 40% and shows the current one at full opacity; this is skipped when there
     * is one dot or none.
     */
    private void changeIndicator(int current) {
        if (vgIndicators.getChildCount() > 1) {
            for (int i = 0; i < vgIndicators.getChildCount(); i++) {
                vgIndicators.getChildAt(i).setAlpha(.4f);
            }
            vgIndicators.getChildAt(current).setAlpha(1f);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        // The home (up) button closes the activity.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * Counts the questions with a non-empty myAnswer, so 3 questions with 2 answered gives false.
     * An empty question list gives 0 == 0 and counts as finished.
     */
    protected boolean finishedPool() {
        int questionsSize = poll.questions.size();
        int answersSize = 0;
        for (Question question : poll.questions) {
            if (!TextUtils.isEmpty(question.myAnswer)) answersSize++;
        }

        return answersSize == questionsSize;
    }

    protected void changeStatusFinished() {
        // Once all questions are answered, the pager and dots hide and only the finish button
        // remains.
        if (finishedPool()) {
            viewPager.setVisibility(View.GONE);
            vgIndicators.setVisibility(View.GONE);
            btnPollFinish.setVisibility(View.VISIBLE);
        } else {
            viewPager.setVisibility(View.VISIBLE);
            vgIndicators.setVisibility(View.VISIBLE);
            btnPollFinish.setVisibility(View.GONE);
        }
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The position defaults to 0 when the extra is missing.
            int position = intent.getIntExtra("PARAM_QUESTION_ITEM_POSITION", 0);
            QuestionAnswer answer = (QuestionAnswer) intent.getSerializableExtra("PARAM_ANSWER_SELECTED");
            Question question = (Question) intent.getSerializableExtra("PARAM_QUESTION_ITEM");
            question.myAnswer = answer.answerId;

            // Updates the poll's own list, because finishedPool and sendPoll read poll.questions.
            poll.questions.get(position).myAnswer = answer.answerId;

            // Advances only when not on the last page: with 3 questions, a choice on page 1 moves
            // to page 2, while a choice on page 2 stays there.
            if (position < adapter.getCount() - 1) {
                viewPager.setCurrentItem(position + 1, true);
            }

            changeStatusFinished();
        }
    };

    /**
     * Marks the poll answered through ControllerPoll, shows the message, and returns RESULT_OK to
     * the caller before closing.
     */
    protected void openSentSuccess(final String message) {
        ControllerPoll controllerPoll = new ControllerPoll(this);
        controllerPoll.setPollAnswered(poll.pollId);
        ViewUtils.openToast(this, message);
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();
    }

    protected void openSentFail(){
        Toast.makeText(this, R.string.message_send_poll_fail, Toast.LENGTH_LONG).show();
    }

    protected void openLoading() {
        // The dialog cannot be cancelled, so it blocks touches until closeLoading dismisses it.
        // Each call creates a new dialog, and only the latest one is kept in the field.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.message_wait_loading));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    protected void closeLoading() {
        if (progressDialog != null)
            progressDialog.dismiss();
    }
}
