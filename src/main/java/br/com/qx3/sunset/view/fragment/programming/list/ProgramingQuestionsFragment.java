/*
 * Works like the main programming list, with a list header and with true passed as the last
 * controller argument, while the day strip and plenary filtering stay enabled.
 */
package br.com.qx3.sunset.view.fragment.programming.list;

import android.os.Bundle;

import br.com.qx3.sunset.model.menu.MenuItem;
import br.com.qx3.sunset.model.programming.Programming;
import br.com.qx3.sunset.model.programming.ProgrammingFilterDay;

import java.util.ArrayList;
import java.util.List;

public class ProgramingQuestionsFragment extends ProgramingBaseFragment {

    public static ProgramingQuestionsFragment newInstance(MenuItem itemFB) {
        
        ProgramingQuestionsFragment fragment = new ProgramingQuestionsFragment();

        Bundle args = new Bundle();
        args.putSerializable("PARAM_MENU_ITEM", itemFB);
        
        fragment.setArguments(args);
        
        return fragment;
    }

    @Override
    protected boolean hasHeader() {
        return true;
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
        // Same call as the main list except for the final flag, which is true here.
        return controllerPrograming.getPrograming(getMenuItem(), contentLegacy(), new ArrayList<>(filterPlenariesSelected.values()), filterDaySelected, true);
    }
}
