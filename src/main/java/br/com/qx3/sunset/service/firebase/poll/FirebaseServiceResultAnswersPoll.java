/*
 * Background service that tallies the answers to one poll or quiz question from the realtime
 * database and broadcasts the result. It listens on the question's results node and counts the
 * entries under each known answer id. It stores the counts and the total on the Question taken
 * from the intent. It then sends that question in a local broadcast named POLL_RESULTS_ANSWERS
 * plus the question id.
 */
package br.com.qx3.sunset.service.firebase.poll;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import br.com.qx3.sunset.model.poll.Poll;
import br.com.qx3.sunset.model.poll.Question;
import br.com.qx3.sunset.model.poll.QuestionAnswer;
import br.com.qx3.sunset.service.firebase.FirebaseServiceBase;
import br.com.qx3.sunset.utils.FirebaseUtils;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;
import java.util.Map;

public class FirebaseServiceResultAnswersPoll extends FirebaseServiceBase {

    private static final String TAG_RESULTS = "results/";

    public FirebaseServiceResultAnswersPoll() {
        super("FirebaseServiceResultAnswersPoll");
    }

    @Override
    protected void initController() { }

    /**
     * Same rule as in the poll service: a missing or empty PARAM_POLL_TYPE extra means POLL.
     */
    private String getPollType() {
        String type = null;
        if (intent != null && intent.getExtras() != null)
            type = intent.getStringExtra("PARAM_POLL_TYPE");
        if (TextUtils.isEmpty(type)) type = Poll.POLL_TYPE.POLL.name();
        return type;
    }

    @Override
    protected void registerObserver() {

        // Requires the PARAM_QUESTION_ITEM extra; its pollId, questionId and answers set the path
        // and drive the tally.
        final Question question = (Question) intent.getSerializableExtra("PARAM_QUESTION_ITEM");
        final String intentId = "POLL_RESULTS_ANSWERS" + question.questionId;

        final String pollType = getPollType();
        String ROOT_POLL_RESULTS = "pollResults/";
        if (pollType.equalsIgnoreCase(Poll.POLL_TYPE.POLL.name()))
            ROOT_POLL_RESULTS = "pollResults/";
        else if (pollType.equalsIgnoreCase(Poll.POLL_TYPE.QUIZ.name()))
            ROOT_POLL_RESULTS = "quizResults/";

        // For example pollResults/contentData/pollId/results/questionId for a POLL-type or untyped
        // request.
        String pathResult = ROOT_POLL_RESULTS + menuItem.contentData + "/" + question.pollId + "/" + TAG_RESULTS + question.questionId;

        DatabaseReference fb = FirebaseUtils.getFirebase(context);
        fb = fb.child(pathResult);

        replaceValueEventListener(pathResult, fb, new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {

                // Reset on every update, so the counts reflect only the latest snapshot.
                question.results = new HashMap<>();
                question.resultSize = 0;

                // count the votes stored under each answer
                for (QuestionAnswer answer : question.answers) {
                    // Each answer's count is the number of keys under its node. With 3 entries
                    // under A and 2 under B, results is {A: 3, B: 2} and resultSize is 5. Answers
                    // with no node are left out of results rather than mapped to 0, and keys not
                    // in question.answers are not counted.
                    DataSnapshot childSnapshot = snapshot.child(answer.answerId);
                    if (childSnapshot.exists()) {

                        Map<String, Object> value = (Map<String, Object>) childSnapshot.getValue();
                        if (value != null) {
                            question.results.put(answer.answerId, value.size());
                            question.resultSize += value.size();
                        }

                    }
                }

                Intent intent = new Intent(intentId);
                intent.putExtra("PARAM_QUESTION_ITEM", question);

                // Sent locally to receivers registered for this question's id, with the updated
                // question as an extra.
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(intent));
            }

            // A cancelled read sends no broadcast.
            @Override
            public void onCancelled(DatabaseError firebaseError) { }


        });
    }

    @Override
    protected void saveResult() { }

    @Override
    protected void refreshView() { }
}
