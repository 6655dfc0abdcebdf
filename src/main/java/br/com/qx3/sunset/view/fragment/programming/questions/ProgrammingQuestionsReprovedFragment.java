/*
 * Tab that lists the questions whose status is REJECTED. The base fragment does all loading and
 * changes, and this subclass only supplies the title and the status.
 */
package br.com.qx3.sunset.view.fragment.programming.questions;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.model.programming.ProgrammingQuestion;

public class ProgrammingQuestionsReprovedFragment extends ProgrammingQuestionsBaseFragment {

    public static ProgrammingQuestionsReprovedFragment newInstance(){
        ProgrammingQuestionsReprovedFragment frag = new ProgrammingQuestionsReprovedFragment();
        return frag;
    }

    @Override
    protected String getScreenTitle() {
        return getString(R.string.screen_programming_question_reproved);
    }

    @Override
    protected String getStatus() {
        // Uses REJECTED, the same enum name that reject() writes, so a rejected question matches
        // this tab's filter.
        return ProgrammingQuestion.STATUS.REJECTED.name();
    }
}
