/*
 * Receives the actions taken on a programming row, such as toggling its schedule or opening
 * details and questions, and forwards them to the hosting list fragment.
 */
package br.com.qx3.sunset.view.fragment.programming.list;

import br.com.qx3.sunset.model.programming.Programming;

public interface ProgrammingListItemClick {

    void onScheduleItem(Programming programmingItem, int position);

    void onSeeMoreScheduleItem(Programming programmingItem);

    void onSendQuestionScheduleItem(Programming programmingItem);

    void onSeeQuestionsScheduleItem(Programming programmingItem);
}
