/*
 * Hosts one group's ranking by building a RankingFragment from the inherited menu item and the
 * group name extra.
 */
package br.com.qx3.sunset.view.fragment.ranking;

import android.support.v4.app.Fragment;

import br.com.qx3.sunset.view.ViewOpenContent;

public class ViewRankingActivity extends ViewOpenContent {
    @Override
    protected Fragment getContent() {
        String groupName = getIntent().getStringExtra("PARAM_GROUP");
        return RankingFragment.newInstance(menuItem, groupName);
    }
}
