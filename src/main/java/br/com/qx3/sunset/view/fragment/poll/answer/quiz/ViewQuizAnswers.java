/*
 * Screen for answering a scored quiz on top of ViewPollAnswersBase, paging through the questions
 * with QuizAnswersFragmentAdapter. On a status change where finishedPool() is true, it calls
 * sendPoll(), whose service intent here targets FirebaseServiceSendQuiz, and shows a score panel.
 * Otherwise that panel is hidden. Both scores are recomputed from poll.questions each time the
 * finished state is reached, and the finish button only closes the screen.
 */
package br.com.qx3.sunset.view.fragment.poll.answer.quiz;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.model.poll.Question;
import br.com.qx3.sunset.service.firebase.quiz.FirebaseServiceSendQuiz;
import br.com.qx3.sunset.view.fragment.poll.answer.PollAnswersBaseFragmentAdapter;
import br.com.qx3.sunset.view.fragment.poll.answer.ViewPollAnswersBase;

import java.util.List;

public class ViewQuizAnswers extends ViewPollAnswersBase {

    //region variables
    private View lntPollScore;

    private TextView txtScoreMyPoints;

    private TextView txtScoreTotalPoints;

    private BroadcastReceiver broadcastReceiverQuizSent = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

        }
    };
    //endregion

    //region override
    @Override
    public void onStart() {
        super.onStart();
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiverQuizSent,
                new IntentFilter("QUIZ_SENT"));
    }

    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiverQuizSent);
    }
    //endregion

    //region method abstract or override
    @Override
    protected Intent getIntentSendPoll() {
        return new Intent(this, FirebaseServiceSendQuiz.class);
    }

    @Override
    protected void actionButtonFinish() {
        finish();
    }

    @Override
    protected PollAnswersBaseFragmentAdapter getAdapter(List<Question> list) {
        return new QuizAnswersFragmentAdapter(getSupportFragmentManager(), list);
    }

    @Override
    protected void initViews() {
        lntPollScore = findViewById(R.id.lnt_content_poll_score);
        txtScoreMyPoints = findViewById(R.id.poll_score_my_points);
        txtScoreTotalPoints = findViewById(R.id.poll_score_total_points);

        super.initViews();
    }

    @Override
    protected void changeStatusFinished() {
        super.changeStatusFinished();
        if (finishedPool()) {
            enableScore();
        } else {
            lntPollScore.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the quiz before the score is shown. The total is formatted into
     * lbl_quiz_result_description, so a total of 15 fills that string with "15".
     */
    private void enableScore() {
        sendPoll();
        int myPoints = getMyPoints();
        int totalPoints = getTotalPoints();
        txtScoreMyPoints.setText(String.valueOf(myPoints));
        txtScoreTotalPoints.setText(getString(R.string.lbl_quiz_result_description,
                String.valueOf(totalPoints)));
        lntPollScore.setVisibility(View.VISIBLE);
    }

    /**
     * Adds a question's points when myAnswer equals answer, ignoring case. Example: questions
     * worth 10 and 5, where only the first has myAnswer "B" against answer "b", give 10. An empty
     * list gives 0.
     */
    private int getMyPoints() {
        int points = 0;
        List<Question> questions = poll.questions;
        for (Question question : questions) {
            if (question.myAnswer.equalsIgnoreCase(question.answer)) {
                points += question.points;
            }
        }
        return points;
    }

    /**
     * Sums points over every question, whether answered right or not. The example above gives 15,
     * and an empty list gives 0.
     */
    private int getTotalPoints() {
        int totalPoints = 0;
        List<Question> questions = poll.questions;
        for (Question question : questions) {
            totalPoints += question.points;
        }
        return totalPoints;
    }
    //endregion
}
