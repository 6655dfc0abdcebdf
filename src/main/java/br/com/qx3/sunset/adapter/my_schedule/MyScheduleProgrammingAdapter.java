/*
 * Supplies ProgramingBaseAdapter with the data for a list of MyScheduleProgramming items,
 * answering each per-position query from that list and routing row actions to a
 * MyScheduleProgrammingListItemClick listener. Headers, the schedule control and the scheduled
 * state are fixed to true, so every row is drawn with a header and as already scheduled. The
 * currentItems list goes to the base class; update replaces it and the item list together before
 * one redraw, while removeItem drops a single entry.
 */
package br.com.qx3.sunset.adapter.my_schedule;

import android.content.Context;

import br.com.qx3.sunset.adapter.programing.ProgramingBaseAdapter;
import br.com.qx3.sunset.model.my_schedule.MyScheduleProgramming;
import br.com.qx3.sunset.model.plenary.Plenary;
import br.com.qx3.sunset.view.fragment.my_schedule.programming.MyScheduleProgrammingListItemClick;

import java.util.List;

public class MyScheduleProgrammingAdapter extends ProgramingBaseAdapter {

    /**
     * Backing list; removeItem deletes from it directly, so the list the caller passed in changes
     * too.
     */
    private List<MyScheduleProgramming> items;
    private MyScheduleProgrammingListItemClick listItemClick;

    public MyScheduleProgrammingAdapter(Context context, List<MyScheduleProgramming> items, List<Integer> currentItems, MyScheduleProgrammingListItemClick listItemClick) {
        super(context, currentItems);

        this.items = items;
        this.listItemClick = listItemClick;
    }

    @Override
    protected String getHeaderText(int position) {
        return items.get(position).headerText;
    }

    /**
     * Always true; header text comes from getHeaderText and header ids from getHeaderId.
     */
    @Override
    protected boolean hasHeader() {
        return true;
    }

    @Override
    protected String getItemTitle(int position) {
        return items.get(position).title;
    }

    @Override
    protected String getItemLocal(int position) {
        return items.get(position).local;
    }

    @Override
    protected String getCoverUrl(int position) {
        return items.get(position).coverUrl;
    }

    @Override
    protected boolean existEffectCover(int position) {
        return items.get(position).coverEffect;
    }

    @Override
    protected String getAvatarUrl(int position) {
        return items.get(position).avatarUrl;
    }

    @Override
    protected boolean hasSchedule(int position) {
        return true;
    }

    @Override
    protected boolean hasQuestion(int position) {
        return items.get(position).hasQuestion;
    }

    @Override
    protected void actionSendQuestion(int position) {
        listItemClick.onSendQuestionScheduleItem(items.get(position));
    }

    @Override
    protected void actionSeeQuestions(int position) {
        listItemClick.onSeeQuestionsScheduleItem(items.get(position));
    }

    /**
     * The position is checked against the current size because the list can shrink through
     * removeItem or update; with 3 items, position 3 is ignored instead of reaching the listener.
     */
    @Override
    protected void actionSchedule(int position) {
        if (items.size() > position) {
            listItemClick.onScheduleItem(items.get(position), position);
        }
    }

    @Override
    protected String getHour(int position) {
        return items.get(position).hour;
    }

    @Override
    protected String getDescription(int position) {
        return items.get(position).description;
    }

    @Override
    protected List<Plenary> getPlenaries(int position) {
        return items.get(position).plenaries;
    }

    /**
     * Always true, so every row is shown in the scheduled state.
     */
    @Override
    protected boolean scheduled(int position) {
        return true;
    }

    /**
     * Same bounds guard as actionSchedule: an out-of-range position does nothing.
     */
    @Override
    protected void actionSeeMore(int position) {
        if (items.size() > position) {
            listItemClick.onSeeMoreScheduleItem(items.get(position));
        }
    }

    @Override
    protected boolean hideSeeMore(int position) {
        return items.get(position).hideSeeMore;
    }

    /**
     * The header id is taken from the item itself, not derived from the position.
     */
    @Override
    public long getHeaderId(int position) {
        return items.get(position).headerId;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    /**
     * Removes the entry and redraws; currentItems is left unchanged.
     */
    public void removeItem(int position) {
        items.remove(position);
        notifyDataSetChanged();
    }

    /**
     * currentItems is the field inherited from the base class; both lists are replaced before a
     * single redraw.
     */
    public void update(List<MyScheduleProgramming> items, List<Integer> currentItems) {
        this.items = items;
        this.currentItems = currentItems;
        notifyDataSetChanged();
    }

}
