/*
 * Ranking list for one group of a menu item's content: the group name travels in the arguments and
 * is used both to read the stored ranking and as an extra for FirebaseServiceGetRanking.
 */
package br.com.qx3.sunset.view.fragment.ranking;

import android.content.Intent;
import android.os.Bundle;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.adapter.ranking.QuizRankingAdapter;
import br.com.qx3.sunset.model.menu.MenuItem;
import br.com.qx3.sunset.model.ranking.Ranking;
import br.com.qx3.sunset.service.firebase.ranking.FirebaseServiceGetRanking;

import java.util.List;

public class RankingFragment extends RankingBaseFragment {

    /**
     * Android recreates fragments through a public no-argument constructor, which is why the menu
     * item and group live in the arguments.
     */
    public RankingFragment() {
    }

    public static RankingFragment newInstance(MenuItem itemFB, String group) {

        RankingFragment fragment = new RankingFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("PARAM_MENU_ITEM", itemFB);
        bundle.putString("PARAM_GROUP", group);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getViewId() {
        return R.layout.fragment_ranking;
    }

    @Override
    protected QuizRankingAdapter getAdapter() {
        return new QuizRankingAdapter(getContext(), ranking, this);
    }

    private String getGroup() {
        return getArguments().getString("PARAM_GROUP");
    }

    @Override
    protected List<Ranking> getRanking() {
        String group = getGroup();
        return controllerRanking.getRanking(getMenuItem().contentId, group);
    }

    @Override
    protected String getScreenTitle() {
        return getString(R.string.screen_ranking);
    }


    @Override
    protected String getIntentFilterName() {
        return "REFRESH_GET_RANKING";
    }

    @Override
    protected Intent getIntentRequest() {
        Intent intent = new Intent(getContext(), FirebaseServiceGetRanking.class);
        // Only the group is added here; contentRequest copies the menu item from the arguments.
        intent.putExtra("PARAM_GROUP", getGroup());
        return intent;
    }
}
