/*
 * Callback a group list uses to report which ranking group was tapped.
 */
package br.com.qx3.sunset.view.fragment.ranking;

import br.com.qx3.sunset.model.ranking.RankingGroup;

public interface RankingGroupItemClick {
    void onClickGroupItem(RankingGroup rankingGroup);
}
