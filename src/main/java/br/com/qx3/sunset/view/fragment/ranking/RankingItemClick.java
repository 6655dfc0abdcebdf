/*
 * Callback a ranking list uses to report which user row was tapped.
 */
package br.com.qx3.sunset.view.fragment.ranking;

import br.com.qx3.sunset.model.ranking.Ranking;

public interface RankingItemClick {
    void onClickUserItem(Ranking ranking);
}
