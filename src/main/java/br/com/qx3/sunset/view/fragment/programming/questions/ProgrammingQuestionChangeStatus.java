/*
 * Callbacks that a question list uses to ask its host to approve or reject a question, or to show
 * or hide it on screen.
 */
package br.com.qx3.sunset.view.fragment.programming.questions;

import br.com.qx3.sunset.model.programming.ProgrammingQuestion;

public interface ProgrammingQuestionChangeStatus {

    void approved(ProgrammingQuestion question);

    void reject(ProgrammingQuestion question);

    void showScreen(ProgrammingQuestion question);

    void hideScreen(ProgrammingQuestion question);

}
