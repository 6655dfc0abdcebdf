/*
 * Keeps the day list and listener in fields, because they are set from outside before or after the
 * view exists. onCreateView builds the adapter from whatever is set at that moment, and
 * refreshDays pushes new days into that adapter once it exists.
 */
package br.com.qx3.sunset.view.fragment.programming.day;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.adapter.programing.dayfilter.DayFilterAdapter;
import br.com.qx3.sunset.model.menu.MenuItem;
import br.com.qx3.sunset.model.programming.ProgrammingFilterDay;

import java.util.List;

/**
 * Horizontal strip of the programming days. A tapped day goes to the listener set with
 * setListenerSelectedDay.
 */
public class ProgrammingFilterDayFragment extends Fragment {

    /**
     * Passed to the adapter when the view is built; setting it later does not reach an adapter
     * that already exists.
     */
    private ProgrammingFilterSelectedDay listenerSelectedDay;
    private List<ProgrammingFilterDay> days;
    private DayFilterAdapter adapter;

    public static ProgrammingFilterDayFragment newInstance(MenuItem itemFB) {
        ProgrammingFilterDayFragment fragment = new ProgrammingFilterDayFragment();
        Bundle args = new Bundle();
        // Stored under PARAM_MENU_ITEM, which requires MenuItem to be Serializable.
        args.putSerializable("PARAM_MENU_ITEM", itemFB);
        fragment.setArguments(args);
        return fragment;
    }

    public void setListenerSelectedDay(ProgrammingFilterSelectedDay listenerSelectedDay) {
        this.listenerSelectedDay = listenerSelectedDay;
    }

    public void setDays(List<ProgrammingFilterDay> days) {
        // Only stores the list; unlike refreshDays, it does not update an adapter that is already
        // built.
        this.days = days;
    }

    /**
     * The view may not exist yet, because the fragment is added asynchronously; onCreateView then
     * uses the new days.
     */
    public void refreshDays(List<ProgrammingFilterDay> days) {
        this.days = days;
        if (adapter != null) {
            // The adapter exists only after onCreateView has run.
            adapter.updateItems(days);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_programming_filter_day, container, false);

        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.programming_filter_day_recycler_view);
        // Horizontal and not reversed, so days run left to right in list order.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        // The days and listener are read at this moment, and a null days list is handed to the
        // adapter as is.
        adapter = new DayFilterAdapter(getContext(), days, listenerSelectedDay);
        recyclerView.setAdapter(adapter);

        return rootView;
    }
}
