/*
 * Stores the current user's answers to one poll, with the root path and the completion broadcast
 * supplied by a subclass. registerObserver writes two trees under root/contentData/pollId: a
 * users/<userId> node with every answer plus the feedback and suggestion text, and one
 * results/<questionId>/<answer>/<userId> entry per question. Only the users write reports back,
 * and its completion sets successUsers and triggers saveResult, which broadcasts the subclass
 * intent with PARAM_SUCCESS.
 */
package br.com.qx3.sunset.service.firebase.poll;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import br.com.qx3.sunset.controller.user.ControllerUser;
import br.com.qx3.sunset.model.poll.Poll;
import br.com.qx3.sunset.model.poll.Question;
import br.com.qx3.sunset.model.user.User;
import br.com.qx3.sunset.service.firebase.FirebaseServiceBase;
import br.com.qx3.sunset.utils.FirebaseUtils;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;

import java.util.HashMap;

public abstract class FirebaseServiceSendPollBase extends FirebaseServiceBase {

    private static final String TAG_RESULTS = "results/";
    private static final String TAG_USERS = "users/";

    private Poll poll;
    private String userId;
    private String email;
    /**
     * Set only in the users write completion, so it stays false until that write reports back.
     */
    private boolean successUsers;

    public FirebaseServiceSendPollBase(String func) {
        super(func);
    }

    @Override
    protected void initController() {
        poll = (Poll) intent.getSerializableExtra("PARAM_POLL_ITEM");
        ControllerUser controllerUser = new ControllerUser(context);
        User user = controllerUser.getUser();
        // The user id keys both trees, so a user who sends the poll again overwrites their own
        // entries.
        userId = user.userInfo.userId;
        email = user.userInfo.email;
    }

    @Override
    protected void registerObserver() {
        String pathResult = getRootResults() + menuItem.contentData + "/" + poll.pollId;
        DatabaseReference firebase = FirebaseUtils.getFirebase(context);
        firebase = firebase.child(pathResult);

        //Primeiro salvar as respostas do usuário
        saveUsers(firebase);

        //Depois salvar os resultados do poll
        saveResults(firebase);
    }

    private void saveUsers(DatabaseReference firebase) {
        DatabaseReference refUser = firebase.child(TAG_USERS + userId);
        HashMap<String, Object> valuesUsers = new HashMap<String, Object>();

        // Points are kept only when the stored answer matches ignoring case: answer "B", myAnswer
        // "b", points 10 stores 10, while myAnswer "C" stores 0.
        for (Question q : poll.questions) {
            HashMap<String, Object> v = new HashMap<String, Object>();
            v.put("answer", q.myAnswer);
            if(!TextUtils.isEmpty(q.answer) && q.answer.equalsIgnoreCase(q.myAnswer)) {
                v.put("points", q.points);
            } else {
                v.put("points", 0);
            }
            valuesUsers.put(q.questionId, v);
        }

        // These keys sit beside the question ids in the same node, and the messages service reads
        // them from there.
        valuesUsers.put("feedback", poll.feedbackMessage);
        valuesUsers.put("suggestion", poll.suggestMessage);

        refUser.setValue(valuesUsers, new DatabaseReference.CompletionListener() {

            @Override
            public void onComplete(DatabaseError firebaseError, DatabaseReference firebase) {
                // PARAM_SUCCESS reflects only this write, because the per-question results writes
                // have no completion listener.
                successUsers = firebaseError == null;
                saveResult();
            }
        });
    }

    private void saveResults(DatabaseReference firebase) {
        for (Question q : poll.questions) {
            // For example "pollResults/c1/p1/results/q1/B/u1" holds {email, points}, which groups
            // each user under the answer they picked.
            DatabaseReference refResult = firebase.child(TAG_RESULTS + q.questionId + "/" + q.myAnswer + "/" + userId);
            long points = 0;
            if(q.myAnswer.equalsIgnoreCase(q.answer)) {
                points = q.points;
            }
            HashMap<String, Object> valuesResult = new HashMap<String, Object>();
            valuesResult.put("email", email);
            valuesResult.put("points", points);
            refResult.setValue(valuesResult);
        }
    }

    @Override
    protected void saveResult() {
        Intent intent = getIntentResult();
        intent.putExtra("PARAM_SUCCESS", successUsers);
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(intent));
    }

    @Override
    protected void refreshView() {

    }

    protected abstract String getRootResults();

    protected abstract Intent getIntentResult();
}
