/*
 * Shows the user's own questions with their message, a formatted date and a colored status icon
 * and label. Status colors, icons and labels for pending, approved and rejected are resolved from
 * resources once in the constructor. onBindViewHolder then picks one set by matching the question
 * status. update swaps the list and rebinds all rows.
 */
package br.com.qx3.sunset.adapter.programing.question;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.model.programming.ProgrammingQuestion;
import br.com.qx3.sunset.utils.DateUtils;
import br.com.qx3.sunset.utils.ViewUtils;

import java.util.List;

public class ProgrammingMyQuestionsAdapter extends RecyclerView.Adapter<ProgrammingMyQuestionsAdapter.ViewHolder> {

    private List<ProgrammingQuestion> questions;

    /**
     * Kept for DateUtils.formatDateDefault, which needs a Context at every bind.
     */
    private Context context;

    /**
     * All colors and strings for the three statuses are resolved here once rather than on each
     * bind.
     */
    private int pendingColor;
    private int approvedColor;
    private int rejectColor;
    private String iconApproved;
    private String iconReject;
    private String iconPending;
    private String statusPending;
    private String statusApproved;
    private String statusReject;

    public ProgrammingMyQuestionsAdapter(Context context, List<ProgrammingQuestion> questions) {
        this.questions = questions;
        this.context = context;

        pendingColor = ContextCompat.getColor(context, R.color.color_question_pending);
        approvedColor = ContextCompat.getColor(context, R.color.color_question_approved);
        rejectColor = ContextCompat.getColor(context, R.color.color_question_reject);
        iconApproved = context.getString(R.string.icon_question_approved);
        iconReject = context.getString(R.string.icon_question_reject);
        iconPending = context.getString(R.string.icon_question_pending);
        statusPending = context.getString(R.string.lbl_programming_questions_status_pending);
        statusApproved = context.getString(R.string.lbl_programming_questions_status_approved);
        statusReject = context.getString(R.string.lbl_programming_questions_status_reproved);
    }

    /**
     * Static, since the holder only looks up its four views and reads nothing from the adapter.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView txtStatusIcon;
        public TextView txtViewHour;
        public TextView txtViewMessage;
        public TextView txtStatus;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            txtViewHour = (TextView) itemLayoutView.findViewById(R.id.txt_question_item_hour);
            txtViewMessage = (TextView) itemLayoutView.findViewById(R.id.txt_question_item_message);
            txtStatusIcon = (TextView) itemLayoutView.findViewById(R.id.txt_question_item_icon_status);
            txtStatus = (TextView) itemLayoutView.findViewById(R.id.txt_question_item_status);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.programing_my_question_item, parent, false);

        ViewHolder viewHolder = new ViewHolder(itemLayoutView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        final ProgrammingQuestion question = questions.get(position);

        ViewUtils.setTextValue(viewHolder.txtViewMessage, question.message);
        ViewUtils.setTextValue(viewHolder.txtViewHour, DateUtils.formatDateDefault(context, question.date));

        // The status is compared with the STATUS enum names ignoring case, so "pending" and
        // "PENDING" give the same row. A null status would throw at this call. Each branch sets
        // the same four properties, text color and text on both the icon and the label, so a
        // recycled holder carries nothing over from its previous question.
        if (question.status.equalsIgnoreCase(ProgrammingQuestion.STATUS.PENDING.name())) {
            viewHolder.txtStatus.setTextColor(pendingColor);
            viewHolder.txtStatusIcon.setTextColor(pendingColor);
            viewHolder.txtStatusIcon.setText(iconPending);
            viewHolder.txtStatus.setText(statusPending);
        } else if (question.status.equalsIgnoreCase(ProgrammingQuestion.STATUS.APPROVED.name())) {
            viewHolder.txtStatus.setTextColor(approvedColor);
            viewHolder.txtStatusIcon.setTextColor(approvedColor);
            viewHolder.txtStatusIcon.setText(iconApproved);
            viewHolder.txtStatus.setText(statusApproved);
        } else if (question.status.equalsIgnoreCase(ProgrammingQuestion.STATUS.REJECTED.name())) {
            viewHolder.txtStatus.setTextColor(rejectColor);
            viewHolder.txtStatusIcon.setTextColor(rejectColor);
            viewHolder.txtStatusIcon.setText(iconReject);
            viewHolder.txtStatus.setText(statusReject);
        }
    }

    /**
     * Keeps the given list reference as is and redraws every row.
     */
    public void update(List<ProgrammingQuestion> questions) {
        this.questions = questions;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return questions.size();
    }

}
