/*
 * Tab that lists the questions whose status is PENDING. The base fragment does all loading and
 * changes, and this subclass only supplies the title and the status.
 */
package br.com.qx3.sunset.view.fragment.programming.questions;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.model.programming.ProgrammingQuestion;

public class ProgrammingQuestionsPendingFragment extends ProgrammingQuestionsBaseFragment {

    public static ProgrammingQuestionsPendingFragment newInstance(){
        ProgrammingQuestionsPendingFragment frag = new ProgrammingQuestionsPendingFragment();
        return frag;
    }

    @Override
    protected String getScreenTitle() {
        return getString(R.string.screen_programming_question_pending);
    }

    @Override
    protected String getStatus() {
        // name() yields the enum constant's name. This status is never written by the base
        // fragment, which only sets APPROVED or REJECTED.
        return ProgrammingQuestion.STATUS.PENDING.name();
    }
}
