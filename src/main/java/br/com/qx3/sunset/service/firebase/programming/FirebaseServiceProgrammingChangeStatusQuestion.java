/*
 * Updates the moderation fields of a programming question in Firebase: its status, or whether it
 * is shown on screen. When a question is turned on for the screen, every other on-screen question
 * the local controller reports is first switched off, both remotely and locally, so only this one
 * is left marked. All writes go through updateQuestion, which uses updateChildren without a
 * completion listener.
 */
package br.com.qx3.sunset.service.firebase.programming;

import android.content.Context;

import br.com.qx3.sunset.controller.programming.ControllerProgramingQuestions;
import br.com.qx3.sunset.model.programming.ProgrammingQuestion;
import br.com.qx3.sunset.utils.FirebaseUtils;

import com.google.firebase.database.DatabaseReference;

import java.util.HashMap;
import java.util.List;

public class FirebaseServiceProgrammingChangeStatusQuestion {
    private Context context;
    private ControllerProgramingQuestions controllerProgramingQuestions;

    public FirebaseServiceProgrammingChangeStatusQuestion(Context context) {
        this.context = context;
        controllerProgramingQuestions = new ControllerProgramingQuestions(context);
    }

    private void updateQuestion(ProgrammingQuestion question, HashMap<String, Object> params) {
        DatabaseReference firebase = FirebaseUtils.getFirebase(context);

        // Same layout that FirebaseServiceProgrammingGetQuestions reads from: the question node
        // sits under contentId, then parentId, which is the programming id.
        String path = "contentDataProgrammingQuestions/" + question.contentId + "/" + question.parentId + "/" + question.questionId +"/";
        firebase.child(path).updateChildren(params);
    }

    public void changeStatus(ProgrammingQuestion question) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("status", question.status);

        updateQuestion(question, params);
    }

    public void changeVisibilityScreen(ProgrammingQuestion question) {
        if (question.showScreen) {
            // APENAS UMA DEVE EXIBIR ON SCREEN
            List<ProgrammingQuestion> questions = controllerProgramingQuestions.getOtherQuestionsShowScreen(question);
            if (questions != null && questions.size() > 0) {
                for (ProgrammingQuestion q : questions) {
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("showScreen", false);

                    updateQuestion(q, params);
                }
                // Clears the other questions' flag in local storage too, matching the remote
                // writes just made.
                controllerProgramingQuestions.removeOthersShowScreen(question);
            }
        }

        // Runs in both cases; when hiding, only this question's own flag changes.
        HashMap<String, Object> params = new HashMap<>();
        params.put("showScreen", question.showScreen);

        updateQuestion(question, params);
    }
}
