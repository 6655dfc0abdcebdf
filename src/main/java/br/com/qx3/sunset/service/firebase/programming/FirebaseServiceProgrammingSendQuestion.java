/*
 * Posts one new question for a programming item to Firebase and reports the outcome.
 * registerObserver builds a PENDING question from the item in the intent, the message text and the
 * current user, and writes it under a fresh push key. The completion callback records success and
 * calls saveResult, which sends a REFRESH_PROGRAMMING_SEND_QUESTION local broadcast carrying
 * PARAM_SUCCESS. refreshView does nothing, so that broadcast is the only signal.
 */
package br.com.qx3.sunset.service.firebase.programming;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import br.com.qx3.sunset.controller.programming.ControllerProgramingQuestions;
import br.com.qx3.sunset.controller.user.ControllerUser;
import br.com.qx3.sunset.model.programming.Programming;
import br.com.qx3.sunset.model.programming.ProgrammingQuestion;
import br.com.qx3.sunset.model.user.User;
import br.com.qx3.sunset.service.firebase.FirebaseServiceBase;
import br.com.qx3.sunset.utils.DateUtils;
import br.com.qx3.sunset.utils.FirebaseUtils;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;

import java.util.Calendar;
import java.util.HashMap;

public class FirebaseServiceProgrammingSendQuestion extends FirebaseServiceBase {
    private ControllerUser controllerUser;
    private ControllerProgramingQuestions controllerProgramingQuestions;

    /**
     * Set only in the write's completion callback, just before saveResult reads it.
     */
    private boolean success;

    public FirebaseServiceProgrammingSendQuestion() {
        super("FirebaseServiceProgrammingSendQuestion");
    }

    @Override
    protected void initController() {
        controllerUser = new ControllerUser(context);
        controllerProgramingQuestions = new ControllerProgramingQuestions(context);
    }

    @Override
    protected void registerObserver() {
        // Requires a stored user with userInfo, and an intent carrying both PARAM_PROGRAMMING_ITEM
        // and PARAM_PROGRAMMING_MESSAGE.
        User user = controllerUser.getUser();

        Programming programming = (Programming) intent.getSerializableExtra("PARAM_PROGRAMMING_ITEM");
        String message = intent.getStringExtra("PARAM_PROGRAMMING_MESSAGE");

        String programmingId = programming.programmingId;
        DatabaseReference firebase = FirebaseUtils.getFirebase(context);

        // push().getKey() creates a unique key locally without writing anything. The new question
        // therefore gets its own child under
        // contentDataProgrammingQuestions/contentId/programmingId, which is the node the
        // get-questions service listens to.
        String path = "contentDataProgrammingQuestions/" + programming.contentId + "/" + programmingId + "/" + firebase.push().getKey();
        firebase = firebase.child(path);

        ProgrammingQuestion question = new ProgrammingQuestion();
        question.message = message;
        question.date = DateUtils.convertDateTimeToString(Calendar.getInstance().getTime().getTime());
        question.title = programming.title;
        question.startDate = programming.startDate;
        question.endDate = programming.endDate;
        // New questions start as PENDING; the status can later be rewritten by the question
        // change-status service.
        question.status = ProgrammingQuestion.STATUS.PENDING.name();
        question.userId = user.userInfo.userId;
        question.userEmail = user.userInfo.email;
        question.userName = user.userInfo.name;

        HashMap<String, Object> values = controllerProgramingQuestions.getParams(question);
        firebase.setValue(values, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError firebaseError, DatabaseReference refFirebase) {
                // A null error means the write was accepted.
                success = firebaseError == null;
                saveResult();
            }
        });
    }

    @Override
    protected void saveResult() {
        Intent intent = new Intent("REFRESH_PROGRAMMING_SEND_QUESTION");
        intent.putExtra("PARAM_SUCCESS", success);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override
    protected void refreshView() {
    }
}
