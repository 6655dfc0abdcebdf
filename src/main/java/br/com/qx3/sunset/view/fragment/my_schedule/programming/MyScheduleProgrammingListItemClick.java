/*
 * Row actions from a programming schedule list, implemented by MyScheduleProgrammingFragment,
 * which passes itself to its adapter; onScheduleItem also receives the row position to remove.
 */
package br.com.qx3.sunset.view.fragment.my_schedule.programming;

import br.com.qx3.sunset.model.my_schedule.MyScheduleProgramming;

public interface MyScheduleProgrammingListItemClick {

	void onScheduleItem(MyScheduleProgramming scheduleItem, int position);

    void onSeeMoreScheduleItem(MyScheduleProgramming scheduleItem);

    void onSendQuestionScheduleItem(MyScheduleProgramming scheduleItem);

    void onSeeQuestionsScheduleItem(MyScheduleProgramming scheduleItem);
}
