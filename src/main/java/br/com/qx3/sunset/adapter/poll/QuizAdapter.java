/*
 * Poll list variant for quizzes: it never shows the results button, and after the base row setup
 * it sends a tap on an answered quiz's row to the results handler, whatever its seeResults flag.
 */
package br.com.qx3.sunset.adapter.poll;

import android.content.Context;
import android.view.View;

import br.com.qx3.sunset.model.poll.Poll;
import br.com.qx3.sunset.view.fragment.poll.list.PollListItemClick;

import java.util.List;

public class QuizAdapter extends PollAdapter {

  public QuizAdapter(Context context, List<Poll> polls, PollListItemClick pollListItemClick) {
    super(context, polls, pollListItemClick);
  }

  @Override
  protected boolean btnSeeResultsVisible(Poll poll) {
    return false;
  }

  @Override
  protected void setActions(ViewHolder viewHolder, Poll poll) {
    super.setActions(viewHolder, poll);

    // The base class has already set the row listener, and this replaces it, so an answered quiz
    // always opens its results.
    if (poll.answered) {
      setActionResults(viewHolder.itemView, poll);
      viewHolder.imgArrow.setVisibility(View.VISIBLE);
    }
  }
}
