/*
 * Main programming tab: it reads the menu item from its arguments, enables the day strip and
 * plenary filtering, shows no list header and no own screen title, and loads items through the
 * controller with the current day and plenary filters.
 */
package br.com.qx3.sunset.view.fragment.programming.list;

import android.os.Bundle;

import br.com.qx3.sunset.model.menu.MenuItem;
import br.com.qx3.sunset.model.programming.Programming;
import br.com.qx3.sunset.model.programming.ProgrammingFilterDay;

import java.util.ArrayList;
import java.util.List;

public class ProgramingListFragment extends ProgramingBaseFragment {

    public static ProgramingListFragment newInstance(MenuItem itemFB){
        ProgramingListFragment fragment = new ProgramingListFragment();
        Bundle args = new Bundle();
        // The menu item is stored under the same key that the base class puts on its service and
        // detail intents.
        args.putSerializable("PARAM_MENU_ITEM", itemFB);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getScreenTitle() {
        return null;
    }

    @Override
    protected boolean hasHeader() {
        return false;
    }

    @Override
    protected boolean haveFilterDays() {
        return true;
    }

    @Override
    protected boolean havePlenaries() {
        return true;
    }

    @Override
    protected List<ProgrammingFilterDay> getDays() {
        return controllerPrograming.getDaysV2(getMenuItem(), false);
    }

    @Override
    protected List<Programming> getProgramming() {
        // The selected plenaries are copied into a list for the controller; the map is already
        // non-null here because setPrograming creates it first.
        return controllerPrograming.getPrograming(getMenuItem(), contentLegacy(), new ArrayList<>(filterPlenariesSelected.values()), filterDaySelected, false);
    }
}
