package br.com.qx3.sunset.view.fragment.scheduling;

import br.com.qx3.sunset.model.scheduling.Scheduling;

/**
 * Scheduling row click, handled by both the list fragment and the list activity.
 */
public interface SchedulingItemClick {
	void onClick(Scheduling scheduling);
}
