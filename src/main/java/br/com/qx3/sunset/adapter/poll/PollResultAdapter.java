/*
 * Shows the voting results of one question: each answer gets a percentage label and a horizontal
 * bar whose width is that share of the screen width. initValues turns vote counts into per-answer
 * percent and pixel-width maps keyed by answerId and tracks the highest percent. Binding reads
 * those maps, highlights every answer that reaches the highest value, and sizes the bar once the
 * row has been laid out. update recomputes the maps for a new Question and redraws.
 */
package br.com.qx3.sunset.adapter.poll;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.controller.event.ControllerEvent;
import br.com.qx3.sunset.model.poll.Question;
import br.com.qx3.sunset.model.poll.QuestionAnswer;
import br.com.qx3.sunset.utils.DrawableUtils;
import br.com.qx3.sunset.utils.ViewUtils;

import java.util.HashMap;
import java.util.List;

public class PollResultAdapter extends RecyclerView.Adapter<PollResultAdapter.ViewHolder> {

  private List<QuestionAnswer> answers;
  /**
   * Bar width in pixels for each answerId.
   */
  private HashMap<String, Integer> widths;
  /**
   * Whole-number percent for each answerId.
   */
  private HashMap<String, Integer> percents;
  private int eventColor;
  private Drawable bkgLetterDefault;
  private Drawable bkgLetterSelected;
  private int widthScreen;
  /**
   * Highest percent among the answers; every answer equal to it is highlighted when it is above
   * zero.
   */
  private int maxPercent;

  public static class ViewHolder extends RecyclerView.ViewHolder {

    public TextView txtViewTitle;
    public TextView txtViewDescription;
    public View imgPercent;
    public View rootView;

    public ViewHolder(View itemLayoutView) {
      super(itemLayoutView);
      txtViewTitle = ((TextView)itemLayoutView.findViewById(R.id.txt_poll_title));
      txtViewDescription = ((TextView)itemLayoutView.findViewById(R.id.txt_poll_description));
      imgPercent = itemLayoutView.findViewById(R.id.img_poll_result_percent);
      rootView = itemLayoutView.findViewById(R.id.lnt_poll_result_item);
    }
  }

  /**
   * This must run after widthScreen is set, because widths are derived from it. Example:
   * resultSize 8, 3 votes and a 1080-pixel screen give value 0.375, percent 37 (truncated by the
   * int cast) and width 405. Answers with no entry or zero votes keep 0 for both.
   */
  private void initValues(Question question) {
    this.answers = question.answers;
    widths = new HashMap<String, Integer>();
    percents = new HashMap<String, Integer>();

    // With no results the maps stay empty, so binding shows 0% for every answer and highlights
    // none.
    if (question.results != null) {
      int resultSize = question.resultSize;
      int width;
      int percent;

      maxPercent = 0;

      for (QuestionAnswer answer : answers) {
        float value;
        width = 0;
        percent = 0;
        if (question.results.containsKey(answer.answerId)) {
          int votes = question.results.get(answer.answerId);
          if (votes > 0) {
            value = (float) votes / (float) resultSize;
            percent = (int) (value * 100);
            width = (int) (widthScreen * value);
          }
        }

        if (percent > maxPercent)
          maxPercent = percent;

        percents.put(answer.answerId, percent);
        widths.put(answer.answerId, width);
      }
    }
  }

  public PollResultAdapter(Context context, Question question) {
    ControllerEvent controllerEvent = new ControllerEvent(context);
    eventColor = controllerEvent.getEventPrimaryColor();

    bkgLetterDefault = DrawableUtils.transformDrawableColor(ContextCompat.getDrawable(context, R.drawable.bkg_answer_default), eventColor);
    bkgLetterSelected = DrawableUtils.transformDrawableColor(ContextCompat.getDrawable(context, R.drawable.bkg_answer_selected), eventColor);

    // widthPixels is the full display width, so bar widths are scaled to the screen, not to the
    // list.
    DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
    widthScreen = displayMetrics.widthPixels;

    initValues(question);
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View itemLayoutView = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.poll_result_item, parent, false);
    ViewHolder vh = new ViewHolder(itemLayoutView);
    return vh;
  }

  @Override
  public void onBindViewHolder(final ViewHolder viewHolder, int position) {
    final QuestionAnswer answer = answers.get(position);

    int percent = 0;
    if (percents.containsKey(answer.answerId))
      percent = percents.get(answer.answerId);

    ViewUtils.setTextValue(viewHolder.txtViewDescription, answer.answerText);
    ViewUtils.setTextValue(viewHolder.txtViewTitle, String.valueOf(percent) + "%");

    // Ties are all highlighted; the maxPercent > 0 check stops every row from being highlighted
    // when nobody has voted.
    if (maxPercent > 0 && percent == maxPercent) {
      viewHolder.txtViewTitle.setBackground(bkgLetterSelected);
      viewHolder.txtViewTitle.setTextColor(Color.WHITE);
    } else {
      viewHolder.txtViewTitle.setBackground(bkgLetterDefault);
      viewHolder.txtViewTitle.setTextColor(eventColor);
    }

    // The row's height is only known after layout, so the bar is sized in a global-layout listener
    // that removes itself at once, which makes it run a single time per bind.
    viewHolder.rootView.getViewTreeObserver().addOnGlobalLayoutListener(
      new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        viewHolder.rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        int width = 0;

        if (widths.containsKey(answer.answerId))
          width = widths.get(answer.answerId);

        ViewGroup.LayoutParams params = viewHolder.imgPercent.getLayoutParams();
        params.width = width;
        // The bar stretches to the full height of the row.
        params.height = viewHolder.rootView.getHeight();
        viewHolder.imgPercent.setLayoutParams(params);
        viewHolder.imgPercent.requestLayout();
      }
    });
  }

  @Override
  public int getItemCount() {
    return answers.size();
  }

  public void update(Question question) {
    initValues(question);
    notifyDataSetChanged();
  }
}
