/*
 * Backs the programming list with a List of Programming items: the per-position accessors the base
 * adapter calls read fields of the item at that position, and each action hook forwards that item
 * to the ProgrammingListItemClick listener. The list is kept by reference, so updateItem writes
 * into the caller's list, while update swaps in new lists for both the items and currentItems.
 * Both mutators call notifyDataSetChanged so the visible rows are rebound.
 */
package br.com.qx3.sunset.adapter.programing;

import android.content.Context;

import br.com.qx3.sunset.model.plenary.Plenary;
import br.com.qx3.sunset.model.programming.Programming;
import br.com.qx3.sunset.view.fragment.programming.list.ProgrammingListItemClick;

import java.util.List;

public class ProgramingAdapter extends ProgramingBaseAdapter {

    private List<Programming> programing;
    private ProgrammingListItemClick programmingListItemClick;
    /**
     * One flag for the whole list: the base adapter shows or hides the text of every header with
     * it, whatever the position.
     */
    private boolean hasHeader;

    public ProgramingAdapter(Context context, List<Programming> programing, List<Integer> currentItems, boolean hasHeader, ProgrammingListItemClick programmingListItemClick) {
        super(context, currentItems);
        this.hasHeader = hasHeader;
        this.programing = programing;
        this.programmingListItemClick = programmingListItemClick;
    }

    @Override
    protected boolean hasHeader() {
        return hasHeader;
    }

    /**
     * StickyListHeaders puts adjacent items with the same header id under one header, so items of
     * one section must carry equal headerId values.
     */
    @Override
    public long getHeaderId(int position) {
        return programing.get(position).headerId;
    }

    @Override
    protected String getHeaderText(int position) {
        return programing.get(position).headerText;
    }

    @Override
    public int getCount() {
        return programing.size();
    }

    @Override
    public Object getItem(int position) {
        return programing.get(position);
    }

    @Override
    protected String getItemTitle(int position) {
        return programing.get(position).title;
    }

    @Override
    protected String getItemLocal(int position) {
        return programing.get(position).local;
    }

    @Override
    protected String getCoverUrl(int position) {
        return programing.get(position).coverUrl;
    }

    @Override
    protected boolean existEffectCover(int position) {
        return programing.get(position).coverEffect;
    }

    @Override
    protected String getAvatarUrl(int position) {
        return programing.get(position).avatarUrl;
    }

    @Override
    protected boolean hasSchedule(int position) {
        return programing.get(position).hasSchedule;
    }

    @Override
    protected boolean hasQuestion(int position) {
        return programing.get(position).hasQuestion;
    }

    @Override
    protected void actionSendQuestion(int position) {
        programmingListItemClick.onSendQuestionScheduleItem(programing.get(position));
    }

    @Override
    protected void actionSeeQuestions(int position) {
        programmingListItemClick.onSeeQuestionsScheduleItem(programing.get(position));
    }

    /**
     * Only this hook also passes the position, which matches the index argument of updateItem.
     */
    @Override
    protected void actionSchedule(int position) {
        programmingListItemClick.onScheduleItem(programing.get(position), position);
    }

    /**
     * The list is the one passed to the constructor or to update, so the caller's list changes
     * too; position must lie in 0..size-1 or List.set throws IndexOutOfBoundsException.
     */
    public void updateItem(Programming programming, int position) {
        this.programing.set(position, programming);
        notifyDataSetChanged();
    }

    @Override
    protected String getHour(int position) {
        return programing.get(position).hour;
    }

    @Override
    protected String getDescription(int position) {
        return programing.get(position).description;
    }

    @Override
    protected List<Plenary> getPlenaries(int position) {
        return programing.get(position).plenaries;
    }

    @Override
    protected boolean scheduled(int position) {
        return programing.get(position).scheduled;
    }

    @Override
    protected void actionSeeMore(int position) {
        programmingListItemClick.onSeeMoreScheduleItem(programing.get(position));
    }

    @Override
    protected boolean hideSeeMore(int position) {
        return programing.get(position).hideSeeMore;
    }

    /**
     * currentItems is the base class's protected list that setStatusScheduled checks for each
     * position; both lists are replaced, not merged, before the redraw.
     */
    public void update(List<Programming> programing, List<Integer> currentItems) {
        this.programing = programing;
        this.currentItems = currentItems;
        notifyDataSetChanged();
    }
}
