/*
 * Screen for answering a plain poll, built on ViewPollAnswersBase, which pages through the
 * questions with PollAnswersFragmentAdapter. On a status change where finishedPool() is true, it
 * calls sendPoll(), whose service intent here targets FirebaseServiceSendPoll. It then shows
 * either the closing message or, when the poll asks for feedback or a suggestion, an entry panel.
 * After that the finish button either stores the typed text on the poll, sends again and shows the
 * closing message, or closes the screen. The feedback panel's visibility is the state that decides
 * which path the button takes.
 */
package br.com.qx3.sunset.view.fragment.poll.answer.poll;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.model.poll.Question;
import br.com.qx3.sunset.service.firebase.poll.FirebaseServiceSendPoll;
import br.com.qx3.sunset.view.fragment.poll.answer.PollAnswersBaseFragmentAdapter;
import br.com.qx3.sunset.view.fragment.poll.answer.ViewPollAnswersBase;

import java.util.List;

public class ViewPollAnswers extends ViewPollAnswersBase {

    //region Variables
    private EditText edtFeedbackMessage;

    private EditText edtSuggestionMessage;

    private View lntFeedback;

    private View lntFinalMessage;

    private TextView txtFeedbackTitle;

    private TextView txtFinalMessage;

    private TextView txtSuggestionTitle;

    private BroadcastReceiver broadcastReceiverPollSent = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

        }
    };
    //endregion

    //region override
    @Override
    public void onStart() {
        super.onStart();
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiverPollSent,
                new IntentFilter("POLL_SENT"));
    }

    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiverPollSent);
    }

    //endregion

    //region method abstract or override
    @Override
    protected void actionButtonFinish() {
        // openFeedback is the one place in this class that shows this panel. While the panel is
        // visible, the button copies the trimmed feedback and suggestion text onto the poll.
        // Otherwise it just closes the screen.
        if (lntFeedback.getVisibility() == View.VISIBLE) {
            poll.feedbackMessage = edtFeedbackMessage.getText().toString().trim();
            poll.suggestMessage = edtSuggestionMessage.getText().toString().trim();
            // sendPoll() already ran when the poll was finished, so this second call sends again
            // with the feedback fields now filled in.
            sendPoll();
            openCongratulations();
        } else {
            finish();
        }
    }

    @Override
    protected void changeStatusFinished() {
        super.changeStatusFinished();
        // Sending happens as soon as the poll counts as finished, before any feedback is typed.
        // Example: hasFeedback false and hasSuggestion false go straight to the closing message,
        // while either flag true shows the entry panel.
        if (finishedPool()) {
            sendPoll();
            if (!poll.hasFeedback && !poll.hasSuggestion) {
                openCongratulations();
            } else {
                openFeedback();
            }
        } else {
            // Not finished yet, so both end panels are hidden; the button label is not touched on
            // this path.
            openAnswers();
        }
    }

    /**
     * Shows the entry panel and labels the button lbl_finish_poll. The visible panel makes the
     * next press take the send branch of actionButtonFinish.
     */
    private void openFeedback() {
        lntFeedback.setVisibility(View.VISIBLE);
        lntFinalMessage.setVisibility(View.GONE);
        btnPollFinish.setText(R.string.lbl_finish_poll);
    }

    /**
     * Shows the closing message and labels the button lbl_close_poll. The hidden feedback panel
     * makes the next press call finish().
     */
    private void openCongratulations() {
        lntFeedback.setVisibility(View.GONE);
        lntFinalMessage.setVisibility(View.VISIBLE);
        btnPollFinish.setText(R.string.lbl_close_poll);
    }

    private void openAnswers() {
        lntFeedback.setVisibility(View.GONE);
        lntFinalMessage.setVisibility(View.GONE);
    }

    @Override
    protected Intent getIntentSendPoll() {
        // Service intent handed to the base class for sending plain polls.
        return new Intent(this, FirebaseServiceSendPoll.class);
    }

    @Override
    protected PollAnswersBaseFragmentAdapter getAdapter(List<Question> list) {
        return new PollAnswersFragmentAdapter(getSupportFragmentManager(), list);
    }

    @Override
    protected void initViews() {
        lntFinalMessage = findViewById(R.id.lnt_content_poll_final_message);
        txtFinalMessage = findViewById(R.id.poll_final_message_text);

        lntFeedback = findViewById(R.id.lnt_content_poll_final_feedback);
        txtFeedbackTitle = findViewById(R.id.poll_final_feedback_title);
        edtFeedbackMessage = findViewById(R.id.poll_final_feedback_message);

        txtSuggestionTitle = findViewById(R.id.poll_final_suggestion_title);
        edtSuggestionMessage = findViewById(R.id.poll_final__suggestion_message);

        // Poll texts replace the layout's text only when non-empty, so a null or empty
        // finalMessage, feedbackTitle or suggestionTitle keeps what the layout shows.
        if (!TextUtils.isEmpty(poll.finalMessage)) {
            txtFinalMessage.setText(poll.finalMessage);
        }

        if (!TextUtils.isEmpty(poll.feedbackTitle)) {
            txtFeedbackTitle.setText(poll.feedbackTitle);
        }

        // Each input and its title are hidden unless the poll turns that input on. For example, a
        // poll with hasFeedback false never shows the feedback box.
        txtFeedbackTitle.setVisibility(poll.hasFeedback ? View.VISIBLE : View.GONE);

        edtFeedbackMessage.setVisibility(poll.hasFeedback ? View.VISIBLE : View.GONE);

        txtSuggestionTitle.setVisibility(poll.hasSuggestion ? View.VISIBLE : View.GONE);
        edtSuggestionMessage.setVisibility(poll.hasSuggestion ? View.VISIBLE : View.GONE);

        if (!TextUtils.isEmpty(poll.suggestionTitle)) {
            txtSuggestionTitle.setText(poll.suggestionTitle);
        }

        // Pre-fills the suggestion box from the poll's suggestMessage; the feedback box gets no
        // such pre-fill.
        if (!TextUtils.isEmpty(poll.suggestMessage)) {
            edtSuggestionMessage.setText(poll.suggestMessage);
        }

        super.initViews();
    }
    //endregion
}
