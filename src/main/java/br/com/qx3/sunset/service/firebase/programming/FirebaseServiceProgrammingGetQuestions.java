/*
 * Keeps a local copy of the questions asked on one programming item in sync with Firebase. The
 * item comes from the starting intent. A value listener on
 * contentDataProgrammingQuestions/contentId/programmingId rebuilds the questions list from each
 * snapshot. saveResult then stores that list through the controller and sends a
 * REFRESH_PROGRAMMING_GET_QUESTIONS local broadcast. The list field is shared between the listener
 * and saveResult, and its contents are replaced wholesale on each change.
 */
package br.com.qx3.sunset.service.firebase.programming;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import br.com.qx3.sunset.controller.programming.ControllerProgramingQuestions;
import br.com.qx3.sunset.model.programming.Programming;
import br.com.qx3.sunset.model.programming.ProgrammingQuestion;
import br.com.qx3.sunset.service.firebase.FirebaseServiceBase;
import br.com.qx3.sunset.utils.FirebaseUtils;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FirebaseServiceProgrammingGetQuestions extends FirebaseServiceBase {
    private Programming programming;
    private ControllerProgramingQuestions controllerProgramingQuestions;
    private List<ProgrammingQuestion> questions = new ArrayList<>();

    public FirebaseServiceProgrammingGetQuestions() {
        super("FirebaseServiceProgrammingGetQuestions");
    }

    @Override
    protected void initController() {
        controllerProgramingQuestions = new ControllerProgramingQuestions(context);
        // Requires the intent to carry a Programming under PARAM_PROGRAMMING_ITEM, because
        // registerObserver reads its ids directly.
        programming = (Programming) intent.getSerializableExtra("PARAM_PROGRAMMING_ITEM");
    }

    @Override
    protected void registerObserver() {
        final String contentId = programming.contentId;
        final String programmingId = programming.programmingId;

        DatabaseReference firebase = FirebaseUtils.getFirebase(context);
        firebase = firebase.child("contentDataProgrammingQuestions/" + contentId + "/" + programmingId);

        // The listener is registered through the base class helper under the key
        // contentId/programmingId, for example c1/p7.
        replaceValueEventListener(contentId + "/" + programmingId, firebase, new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Cleared first because each snapshot holds the full set of children, so a
                // question deleted remotely also drops out of the saved list.
                questions.clear();
                for (DataSnapshot data : dataSnapshot.getChildren()) {
                    ProgrammingQuestion question = new ProgrammingQuestion();

                    Map<String, Object> value = (Map<String, Object>) data.getValue();
                    // The child key is the question id; contentId and parentId are not stored in
                    // the node and come from the item being watched.
                    question.questionId = data.getKey();
                    question.contentId = contentId;
                    question.parentId = programmingId;

                    question.date = (String) value.get("date");
                    question.endDate = (String) value.get("endDate");
                    question.message = (String) value.get("message");
                    question.startDate = (String) value.get("startDate");
                    question.status = (String) value.get("status");
                    question.title = (String) value.get("title");
                    question.userEmail = (String) value.get("userEmail");
                    question.userId = (String) value.get("userId");
                    question.userName = (String) value.get("userName");

                    // When showScreen is absent, the model's default value is kept.
                    if (value.containsKey("showScreen"))
                        question.showScreen = (Boolean) value.get("showScreen");

                    questions.add(question);
                }

                saveResult();
            }

            @Override
            public void onCancelled(DatabaseError firebaseError) {
                // On cancellation the list still holds the last successful read, or nothing, and
                // it is saved again and broadcast anyway.
                saveResult();
            }
        });
    }

    @Override
    protected void saveResult() {
        if (questions != null) {
            controllerProgramingQuestions.saveQuestions(programming, questions);
        }

        refreshView();
    }

    @Override
    protected void refreshView() {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("REFRESH_PROGRAMMING_GET_QUESTIONS"));
    }
}
