package br.com.qx3.sunset.view.fragment.programming.day;

import br.com.qx3.sunset.model.programming.ProgrammingFilterDay;

/**
 * Receives the day tapped in the programming day filter.
 */
public interface ProgrammingFilterSelectedDay {
    void selectedDay(ProgrammingFilterDay filterDay);
}
