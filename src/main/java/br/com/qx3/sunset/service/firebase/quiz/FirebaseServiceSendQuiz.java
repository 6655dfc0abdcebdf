/*
 * Reuses the poll sending flow for quizzes, changing only the results root path to "quizResults/"
 * and the broadcast action sent afterward to QUIZ_SENT.
 */
package br.com.qx3.sunset.service.firebase.quiz;

import android.content.Intent;

import br.com.qx3.sunset.service.firebase.poll.FirebaseServiceSendPollBase;

public class FirebaseServiceSendQuiz extends FirebaseServiceSendPollBase {

    public FirebaseServiceSendQuiz() {
        super("FirebaseServiceSendQuiz");
    }

    @Override
    protected String getRootResults() {
        return "quizResults/";
    }

    @Override
    protected Intent getIntentResult() {
        return new Intent("QUIZ_SENT");
    }
}
