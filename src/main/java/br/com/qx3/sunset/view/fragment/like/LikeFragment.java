/*
 * Shows who liked a feed item. initController reads the Feed from the hosting activity's intent
 * and creates ControllerLike, and initViews prepares a vertical RecyclerView with dividers.
 * setContent then loads that feed's likes and binds them through LikeAdapter. setContent uses the
 * feed, the controller and the recycler those two methods set, so it must run after both. The
 * adapter reports a tap on a like's profile back through itemClickProfile.
 */
package br.com.qx3.sunset.view.fragment.like;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.adapter.like.LikeAdapter;
import br.com.qx3.sunset.controller.like.ControllerLike;
import br.com.qx3.sunset.customview.recyclerview.DividerItemDecoration;
import br.com.qx3.sunset.model.feed.Feed;
import br.com.qx3.sunset.model.like.Like;
import br.com.qx3.sunset.utils.ProfileUtils;
import br.com.qx3.sunset.view.fragment.BaseFragment;

import java.util.List;

/**
 * Visualização dos likes de uma interação
 */
public class LikeFragment extends BaseFragment implements LikeItemClick {

    private ControllerLike controllerLike;
    private Feed feed;

    private RecyclerView myRecycler;

    /**
     * Construtor
     */
    public LikeFragment() {
        super();
    }

    @Override
    protected void contentRequest() {

    }

    @Override
    protected int getViewId() {
        return R.layout.fragment_likes;
    }

    @Override
    protected void initController() {
        // The extra key "PARAM_FEED_ITEM" must match the key the caller used when it started the
        // activity, and the stored value must be a Feed for the cast to hold.
        feed = (Feed) getActivity().getIntent().getSerializableExtra("PARAM_FEED_ITEM");
        controllerLike = new ControllerLike(getContext());

    }

    @Override
    protected void initViews(View fragmentContent) {
        myRecycler = (RecyclerView) fragmentContent.findViewById(R.id.my_recycler_view);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        myRecycler.setLayoutManager(mLayoutManager);
        // Fixed size tells RecyclerView that adapter changes do not resize the list itself, so it
        // can skip a full relayout on item updates.
        myRecycler.setHasFixedSize(true);
        myRecycler.addItemDecoration(new DividerItemDecoration(getContext()));
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected String getScreenTitle() {
        return getString(R.string.screen_open_likes);
    }

    @Override
    protected void setContent() {

        // A null or empty list leaves the recycler with no adapter, so no rows are drawn.
        List<Like> likes = controllerLike.getLikes(feed.feedId);
        if (likes != null && likes.size() > 0) {
            // Passing this as the LikeItemClick lets the adapter call back into itemClickProfile.
            LikeAdapter likeAdapter = new LikeAdapter(likes, this);
            myRecycler.setAdapter(likeAdapter);
        }
    }

    @Override
    protected boolean contentEmpty() {
        return false;
    }

    @Override
    public void itemClickProfile(Like like) {
        // Builds a profile from the clicked Like and opens it with the fragment's context.
        ProfileUtils.actionOpenProfile(getContext(), ProfileUtils.createLikeProfile(like));
    }
}
