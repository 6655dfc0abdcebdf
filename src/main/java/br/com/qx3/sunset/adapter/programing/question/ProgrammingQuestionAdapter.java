/*
 * Shows questions for moderation, with author, message and hour. Each row's buttons depend on the
 * question status: pending offers approve and reject, approved offers reject plus a
 * show/hide-on-screen toggle, and rejected offers approve. Every button tap goes to the
 * ProgrammingQuestionChangeStatus callback with that row's question. The adapter never changes a
 * question itself, so a new status appears only when the caller passes a list to update, which
 * rebinds all rows. The event color and the two icon backgrounds are built once in the constructor
 * and shared by all rows.
 */
package br.com.qx3.sunset.adapter.programing.question;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.controller.event.ControllerEvent;
import br.com.qx3.sunset.model.programming.ProgrammingQuestion;
import br.com.qx3.sunset.utils.DateUtils;
import br.com.qx3.sunset.utils.DrawableUtils;
import br.com.qx3.sunset.utils.ViewUtils;
import br.com.qx3.sunset.view.fragment.programming.questions.ProgrammingQuestionChangeStatus;

import java.util.List;

public class ProgrammingQuestionAdapter extends RecyclerView.Adapter<ProgrammingQuestionAdapter.ViewHolder> {

    private List<ProgrammingQuestion> questions;
    private ProgrammingQuestionChangeStatus changeStatus;

    private Context context;

    /**
     * The event primary color from ControllerEvent, used for icon text colors and to tint
     * bkgIconOn.
     */
    private int eventColor;

    /**
     * bkgIconOff is the resource as loaded. bkgIconOn is the same resource passed through
     * DrawableUtils.transformDrawableColor with eventColor. Each is a single instance, set as the
     * background of every row in that state.
     */
    private Drawable bkgIconOff;
    private Drawable bkgIconOn;

    public ProgrammingQuestionAdapter(Context context, List<ProgrammingQuestion> questions, ProgrammingQuestionChangeStatus changeStatus) {
        this.questions = questions;
        this.changeStatus = changeStatus;
        this.context = context;

        ControllerEvent controllerEvent = new ControllerEvent(context);
        eventColor = controllerEvent.getEventPrimaryColor();

        bkgIconOff = ContextCompat.getDrawable(context, R.drawable.bkg_feed_item_icon);
        bkgIconOn = DrawableUtils.transformDrawableColor(ContextCompat.getDrawable(context, R.drawable.bkg_feed_item_icon), eventColor);
    }

    /**
     * Non-static so the constructor can color the approve and reject icons with eventColor. This
     * happens once per holder, because binding does not touch those two icons.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public View btnApprove;
        public TextView txtViewHour;
        public TextView txtViewMessage;
        public View btnReject;
        public View btnShowHide;
        public TextView btnShowHideText;
        public TextView txtShowHideIcon;
        public TextView txtViewTitle;

        private TextView txtApproveIcon;
        private TextView txtRejectIcon;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);

            btnApprove = itemLayoutView.findViewById(R.id.txt_question_item_approve);
            txtViewHour = (TextView) itemLayoutView.findViewById(R.id.txt_question_item_hour);
            txtViewMessage = (TextView) itemLayoutView.findViewById(R.id.txt_question_item_message);
            btnReject = itemLayoutView.findViewById(R.id.txt_question_item_reject);
            btnShowHide = itemLayoutView.findViewById(R.id.txt_question_item_show_hide);
            btnShowHideText = (TextView) itemLayoutView.findViewById(R.id.txt_question_item_show_hide_text);
            txtShowHideIcon = (TextView) itemLayoutView.findViewById(R.id.txt_question_item_show_hide_icon);
            txtViewTitle = (TextView) itemLayoutView.findViewById(R.id.txt_question_item_title);
            txtApproveIcon = (TextView) itemLayoutView.findViewById(R.id.txt_question_item_approve_icon);
            txtRejectIcon = (TextView) itemLayoutView.findViewById(R.id.txt_question_item_reject_icon);

            txtApproveIcon.setTextColor(eventColor);
            txtRejectIcon.setTextColor(eventColor);
        }
    }

    @Override
    public ProgrammingQuestionAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.programming_question_item, parent, false);

        ProgrammingQuestionAdapter.ViewHolder viewHolder = new ProgrammingQuestionAdapter.ViewHolder(itemLayoutView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ProgrammingQuestionAdapter.ViewHolder viewHolder, int position) {
        final ProgrammingQuestion question = questions.get(position);

        ViewUtils.setTextValue(viewHolder.txtViewTitle, question.userName);
        ViewUtils.setTextValue(viewHolder.txtViewMessage, question.message);
        ViewUtils.setTextValue(viewHolder.txtViewHour, DateUtils.getHour(context, question.date));

        // Hidden first so the button stays gone for every status except APPROVED, including on a
        // recycled holder that last showed an approved question.
        viewHolder.btnShowHide.setVisibility(View.GONE);
        // The status is matched against the enum names ignoring case, and a null status would
        // throw here. A status that matches none of the three leaves approve and reject visibility
        // as the holder's previous binding set them.
        if (question.status.equalsIgnoreCase(ProgrammingQuestion.STATUS.PENDING.name())) {
            viewHolder.btnApprove.setVisibility(View.VISIBLE);
            viewHolder.btnReject.setVisibility(View.VISIBLE);
        } else if (question.status.equalsIgnoreCase(ProgrammingQuestion.STATUS.APPROVED.name())) {
            viewHolder.btnApprove.setVisibility(View.GONE);
            viewHolder.btnReject.setVisibility(View.VISIBLE);
            viewHolder.btnShowHide.setVisibility(View.VISIBLE);
            // showScreen selects one of two consistent states, each setting label, click action,
            // background and icon color together. On screen gives the hide label, the hide action,
            // the tinted background and a white icon. Off screen gives the show label, the show
            // action, the plain background and an eventColor icon.
            if (question.showScreen) {
                viewHolder.btnShowHideText.setText(R.string.lbl_programming_questions_hide);
                setActionHideScreen(viewHolder, question);
                ViewCompat.setBackground(viewHolder.txtShowHideIcon, bkgIconOn);
                viewHolder.txtShowHideIcon.setTextColor(Color.WHITE);
            } else {
                viewHolder.btnShowHideText.setText(R.string.lbl_programming_questions_show);
                setActionShowScreen(viewHolder, question);
                ViewCompat.setBackground(viewHolder.txtShowHideIcon, bkgIconOff);
                viewHolder.txtShowHideIcon.setTextColor(eventColor);
            }
        } else if (question.status.equalsIgnoreCase(ProgrammingQuestion.STATUS.REJECTED.name())) {
            viewHolder.btnApprove.setVisibility(View.VISIBLE);
            viewHolder.btnReject.setVisibility(View.GONE);
        }

        // Both listeners are rebound on every bind, even when the button is hidden, so a recycled
        // holder reports the question it now shows.
        viewHolder.btnApprove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeStatus.approved(question);
            }
        });

        viewHolder.btnReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeStatus.reject(question);
            }
        });
    }

    /**
     * Keeps the given list reference and redraws all rows. This is how status changes requested
     * through changeStatus become visible.
     */
    public void update(List<ProgrammingQuestion> questions) {
        this.questions = questions;
        notifyDataSetChanged();
    }

    /**
     * Called only from the APPROVED branch. The listener stays on btnShowHide when the holder is
     * recycled, but the button is hidden for any other status.
     */
    private void setActionShowScreen(final ViewHolder viewHolder, final ProgrammingQuestion programmingQuestion) {
        viewHolder.btnShowHide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeStatus.showScreen(programmingQuestion);
            }
        });
    }

    private void setActionHideScreen(final ViewHolder viewHolder, final ProgrammingQuestion programmingQuestion) {
        viewHolder.btnShowHide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeStatus.hideScreen(programmingQuestion);
            }
        });
    }

    @Override
    public int getItemCount() {
        return questions.size();
    }

}
