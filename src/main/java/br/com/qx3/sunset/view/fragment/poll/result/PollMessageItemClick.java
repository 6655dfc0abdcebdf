/*
 * Callback for a tapped poll message; PollResultMessagesFragment opens its profile.
 */
package br.com.qx3.sunset.view.fragment.poll.result;

import br.com.qx3.sunset.model.poll.PollMessage;

public interface PollMessageItemClick {
	void onClickProfileItem(PollMessage item);
}
