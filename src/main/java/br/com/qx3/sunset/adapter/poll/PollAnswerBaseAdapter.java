/*
 * Lists the answers of one question, each with its letter (answerId) and its text, and styles
 * every row by comparing it with the user's pick (question.myAnswer) and the right answer
 * (question.answer). Subclasses decide what a tap does by implementing actionAnswer, and setAction
 * wires every bound row to it. The two letter backgrounds are tinted with the event color once, in
 * the constructor, and shared by all rows.
 */
package br.com.qx3.sunset.adapter.poll;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.controller.event.ControllerEvent;
import br.com.qx3.sunset.model.poll.Question;
import br.com.qx3.sunset.model.poll.QuestionAnswer;
import br.com.qx3.sunset.utils.DrawableUtils;
import br.com.qx3.sunset.utils.ViewUtils;
import br.com.qx3.sunset.view.fragment.poll.answer.PollAnswerItemClick;

import java.util.List;

public abstract class PollAnswerBaseAdapter extends RecyclerView.Adapter<PollAnswerBaseAdapter.ViewHolder> {

  private List<QuestionAnswer> answers;
  protected Question question;
  protected PollAnswerItemClick pollAnswerItemClick;
  private int eventColor;
  private Drawable bkgLetterDefault;
  private Drawable bkgLetterSelected;

  public static class ViewHolder extends RecyclerView.ViewHolder {

    public TextView txtViewTitle;
    public TextView txtViewDescription;
    public View viewCorrect;
    public View viewIncorrect;

    public ViewHolder(View itemLayoutView) {
      super(itemLayoutView);
      txtViewTitle = ((TextView)itemLayoutView.findViewById(R.id.txt_poll_title));
      txtViewDescription = ((TextView) itemLayoutView.findViewById(R.id.txt_poll_description));
      viewCorrect = itemLayoutView.findViewById(R.id.item_poll_correct);
      viewIncorrect = itemLayoutView.findViewById(R.id.item_poll_incorrect);
    }
  }

  public PollAnswerBaseAdapter(Context context, Question question, List<QuestionAnswer> answers,
                               PollAnswerItemClick pollAnswerItemClick) {
    this.answers = answers;
    this.pollAnswerItemClick = pollAnswerItemClick;
    this.question = question;

    ControllerEvent controllerEvent = new ControllerEvent(context);
    eventColor = controllerEvent.getEventPrimaryColor();

    // Both letter backgrounds are tinted with the event primary color here, once, and then reused
    // on every bind.
    bkgLetterDefault = DrawableUtils.transformDrawableColor(ContextCompat.getDrawable(context, R.drawable.bkg_answer_default), eventColor);
    bkgLetterSelected = DrawableUtils.transformDrawableColor(ContextCompat.getDrawable(context, R.drawable.bkg_answer_selected), eventColor);
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View itemLayoutView = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.poll_answer_item, parent, false);
    ViewHolder vh = new ViewHolder(itemLayoutView);
    return vh;
  }

  @Override
  public void onBindViewHolder(ViewHolder viewHolder, int position) {
    final QuestionAnswer answer = answers.get(position);

    ViewUtils.setTextValue(viewHolder.txtViewDescription, answer.answerText);
    ViewUtils.setTextValue(viewHolder.txtViewTitle, answer.answerId);

    // Styling cases: with no pick yet, every row is default. The picked row gets the correct or
    // incorrect mark if the right answer is known, otherwise the selected style. Any other row
    // gets the correct mark only if it is the right answer. Example: myAnswer "B" and answer "C"
    // give row B incorrect, row C correct, and the rest default.
    if (!TextUtils.isEmpty(question.myAnswer)) {
      if (answer.answerId.equals(question.myAnswer)) {
        if (!TextUtils.isEmpty(question.answer)) {
          if (question.answer.equals(question.myAnswer)) {
            setAnswerCorrect(viewHolder);
          } else {
            setAnswerIncorrect(viewHolder);
          }
        } else {
          setAnswerSelected(viewHolder);
        }
      } else {
        if (!TextUtils.isEmpty(question.answer) && answer.answerId.equals(question.answer))
          setAnswerCorrect(viewHolder);
        else
          setAnswerDefault(viewHolder);
      }
    } else {
      setAnswerDefault(viewHolder);
    }
    setAction(viewHolder.itemView, position);
  }

  /**
   * The correct and incorrect marks only switch the marker views; they leave the letter background
   * and color as they are.
   */
  private void setAnswerCorrect(ViewHolder viewHolder) {
    viewHolder.viewCorrect.setVisibility(View.VISIBLE);
    viewHolder.viewIncorrect.setVisibility(View.GONE);
  }

  private void setAnswerIncorrect(ViewHolder viewHolder) {
    viewHolder.viewCorrect.setVisibility(View.GONE);
    viewHolder.viewIncorrect.setVisibility(View.VISIBLE);
  }

  /**
   * The selected style fills the letter background, uses white text and hides both markers.
   */
  private void setAnswerSelected(ViewHolder viewHolder) {
    viewHolder.txtViewTitle.setBackground(bkgLetterSelected);
    viewHolder.txtViewTitle.setTextColor(Color.WHITE);

    viewHolder.viewCorrect.setVisibility(View.GONE);
    viewHolder.viewIncorrect.setVisibility(View.GONE);
  }

  private void setAnswerDefault(ViewHolder viewHolder) {
    viewHolder.txtViewTitle.setBackground(bkgLetterDefault);
    viewHolder.txtViewTitle.setTextColor(eventColor);

    viewHolder.viewCorrect.setVisibility(View.GONE);
    viewHolder.viewIncorrect.setVisibility(View.GONE);
  }

  @Override
  public int getItemCount() {
    return answers.size();
  }

  /**
   * The position is captured at bind time, and on a tap the answer is read again from the list at
   * that position.
   */
  private void setAction(final View view, final int position) {
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        QuestionAnswer answer = answers.get(position);
        actionAnswer(view, answer);
      }
    });
  }

  /**
   * Called on each row tap with the tapped row's view and its answer.
   */
  protected abstract void actionAnswer(View view, QuestionAnswer answer);
}
