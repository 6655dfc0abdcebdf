/*
 * Callbacks a poll list item raises for its four actions. PollListBaseFragment handles three of
 * them and leaves settings to its subclasses.
 */
package br.com.qx3.sunset.view.fragment.poll.list;

import br.com.qx3.sunset.model.poll.Poll;

public interface PollListItemClick {

    void onClickItemResults(Poll poll);

    void onClickItem(Poll poll);

    void onClickItemAnswered(Poll poll);

    void onClickItemSettings(Poll pollItem);

}
