/*
 * Tab that lists the questions whose status is APPROVED. The base fragment does all loading and
 * changes, and this subclass only supplies the title and the status.
 */
package br.com.qx3.sunset.view.fragment.programming.questions;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.model.programming.ProgrammingQuestion;

public class ProgrammingQuestionsApprovedFragment extends ProgrammingQuestionsBaseFragment {

    public static ProgrammingQuestionsApprovedFragment newInstance(){
        ProgrammingQuestionsApprovedFragment frag = new ProgrammingQuestionsApprovedFragment();
        return frag;
    }

    @Override
    protected String getScreenTitle() {
        return getString(R.string.screen_programming_question_approved);
    }

    @Override
    protected String getStatus() {
        // name() yields the enum constant's name, the same string that approved() writes into
        // question.status.
        return ProgrammingQuestion.STATUS.APPROVED.name();
    }
}
