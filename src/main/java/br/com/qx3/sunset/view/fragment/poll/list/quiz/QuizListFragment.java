/*
 * Supplies the quiz version of the list hooks for PollListBaseFragment: the QUIZ type name, a
 * QuizAdapter, the quiz title and the target intents. Every click kind opens ViewQuizAnswers. The
 * settings dialog offers a single checkbox, which toggles only availability.
 */
package br.com.qx3.sunset.view.fragment.poll.list.quiz;

import android.content.Intent;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.adapter.poll.PollAdapter;
import br.com.qx3.sunset.adapter.poll.QuizAdapter;
import br.com.qx3.sunset.model.menu.MenuItem;
import br.com.qx3.sunset.model.poll.Poll;
import br.com.qx3.sunset.view.fragment.poll.answer.quiz.ViewQuizAnswers;
import br.com.qx3.sunset.view.fragment.poll.list.PollListBaseFragment;

import java.util.List;

public class QuizListFragment extends PollListBaseFragment {

	public static QuizListFragment newInstance(MenuItem itemFB) {
		QuizListFragment fragment = new QuizListFragment();
		fragment.setArguments(getParams(itemFB));
		return fragment;
	}

	@Override
	protected String getPollType() {
		return Poll.POLL_TYPE.QUIZ.name();
	}

	@Override
	protected PollAdapter getAdapter(List<Poll> polls) {
		// A QuizAdapter is returned where a PollAdapter is expected, so QuizAdapter must be a
		// PollAdapter subtype.
		return new QuizAdapter(getContext(), polls, this);
	}

    @Override
    protected String getScreenTitle() {
        return getString(R.string.screen_quiz);
    }

    @Override
    protected Intent getIntentClickItem() {
        return new Intent(getContext(), ViewQuizAnswers.class);
    }

    @Override
    protected Intent getIntentClickItemResults() {
        // Quizzes have no separate results screen here, so results and answered taps reuse
        // ViewQuizAnswers.
        return new Intent(getContext(), ViewQuizAnswers.class);
    }

    @Override
    protected Intent getIntentClickItemAnswered() {
        return new Intent(getContext(), ViewQuizAnswers.class);
    }

    @Override
    public void onClickItemSettings(final Poll poll) {
        // There is one entry at index 0, mapped to available. seeResults is never shown or changed
        // for a quiz.
        CharSequence[] items = {getString(R.string.lbl_poll_enable_quiz)};
        boolean[] checkeds = {poll.available};
        openAlertSettings(items, checkeds, new SelectSettings() {
            @Override
            public void actionSettings(boolean[] checkeds) {
                poll.available = checkeds[0];
                changePoll(poll);
            }
      });
	}

}
