/*
 * Lists exhibitors, either for one category or for a whole menu item, with a search box and a
 * favourite toggle on each row. contentRequest starts two services, one for exhibitors and one for
 * the user's follows. Two local broadcasts react to them: "REFRESH_EXHIBITOR" runs the base
 * class's setValues, and "REFRESH_GET_FOLLOWERS" reruns setContent. setContent creates the adapter
 * once and afterwards updates it with the current search text, so filtering survives refreshes.
 * Favourite taps are written through ControllerFollow and FollowUtils and then mirrored in the
 * tapped row.
 */
package br.com.qx3.sunset.view.fragment.exhibitor.list;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ListView;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.adapter.exhibitor.ExhibitorAdapter;
import br.com.qx3.sunset.controller.exhibitor.ControllerExhibitor;
import br.com.qx3.sunset.controller.follow.ControllerFollow;
import br.com.qx3.sunset.model.exhibitor.Exhibitor;
import br.com.qx3.sunset.model.exhibitor.ExhibitorCategory;
import br.com.qx3.sunset.model.follow.Follow;
import br.com.qx3.sunset.model.menu.MenuItem;
import br.com.qx3.sunset.model.profile.Profile;
import br.com.qx3.sunset.service.firebase.exhibitor.FirebaseServiceExhibitor;
import br.com.qx3.sunset.service.firebase.follow.FirebaseServiceGetMyFollowers;
import br.com.qx3.sunset.utils.ExhibitorUtils;
import br.com.qx3.sunset.utils.FollowUtils;
import br.com.qx3.sunset.utils.KeyboardUtils;
import br.com.qx3.sunset.utils.ProfileUtils;
import br.com.qx3.sunset.view.fragment.BaseFragment;

import java.util.List;

public class ExhibitorsListFragment extends BaseFragment implements ExhibitorItemClick {

    private ControllerExhibitor controllerExhibitor;
    private ControllerFollow controllerFollow;

    /**
     * True until the first onResume, which the initial load already covers. Every later resume
     * reloads the list.
     */
    private boolean start = true;
    /**
     * Read from the arguments in initController. It is null when the one-argument factory was
     * used, and getExhibitors then lists by menu item.
     */
    private ExhibitorCategory category;

    private ListView listView;
    private SearchView searchView;
    private ExhibitorAdapter exhibitorAdapter;

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setValues();
        }
    };

    /**
     * Unlike broadcastReceiver, this goes straight to setContent, which reuses the existing
     * adapter.
     */
    private BroadcastReceiver broadcastReceiverFollows = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setContent();
        }
    };

    public static ExhibitorsListFragment newInstance(MenuItem itemFB) {
        ExhibitorsListFragment fragment = new ExhibitorsListFragment();
        Bundle args = new Bundle();
        args.putSerializable("PARAM_MENU_ITEM", itemFB);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Adds the category under "PARAM_EXHIBITOR_CATEGORY". The bundle is also forwarded to the
     * exhibitor service, so the service receives the category too.
     */
    public static ExhibitorsListFragment newInstance(MenuItem itemFB, ExhibitorCategory category) {
        ExhibitorsListFragment fragment = new ExhibitorsListFragment();
        Bundle args = new Bundle();
        args.putSerializable("PARAM_MENU_ITEM", itemFB);
        args.putSerializable("PARAM_EXHIBITOR_CATEGORY", category);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onStart() {
        // Both receivers are live only between onStart and onStop. Broadcasts sent outside that
        // window are missed, and the reload in onResume then reads the controller's current data.
        super.onStart();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver((broadcastReceiver), new IntentFilter("REFRESH_EXHIBITOR"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver((broadcastReceiverFollows), new IntentFilter("REFRESH_GET_FOLLOWERS"));
    }

    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiverFollows);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getActivity() != null && !isVisibleToUser) {
            if (searchView != null) KeyboardUtils.closeKeyboard(getActivity(), searchView);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Skips the first resume and refreshes on every later one, for example after the user
        // returns from an exhibitor's screen, so data changed while the fragment was paused is
        // shown.
        if (!start) {
            setContent();
        } else {
            start = false;
        }
    }

    private void loadFollows() {
        Intent intent = new Intent(getContext(), FirebaseServiceGetMyFollowers.class);
        // The followers service is started with a bare intent that carries no extras.
        getActivity().startService(intent);
    }

    @Override
    protected void contentRequest() {
        Intent intent = new Intent(getContext(), FirebaseServiceExhibitor.class);
        // The exhibitor service gets every argument, so a category passed to newInstance reaches
        // it as well.
        intent.putExtras(getArguments());
        getActivity().startService(intent);

        loadFollows();
    }

    @Override
    protected int getViewId() {
        return R.layout.fragment_exhibitor_list;
    }

    @Override
    protected void initController() {
        controllerExhibitor = new ControllerExhibitor(getContext());
        controllerFollow = new ControllerFollow(getContext());
        // Needs getArguments to be non-null, and both factories set it.
        category = (ExhibitorCategory) getArguments().getSerializable("PARAM_EXHIBITOR_CATEGORY");
    }

    @Override
    protected void initViews(View rootView) {
        listView = (ListView) rootView.findViewById(R.id.list_view);

        searchView = (SearchView) rootView.findViewById(R.id.search_view);
        // Keeps the search field expanded but unfocused, so no keyboard appears on open.
        searchView.onActionViewExpanded();
        searchView.clearFocus();
    }

    @Override
    protected void initListeners() {
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Keystrokes before the adapter exists are ignored, and setContent later reapplies
                // the query through update.
                if (exhibitorAdapter != null) exhibitorAdapter.getFilter().filter(newText);
                return false;
            }
        });
    }

    @Override
    protected String getScreenTitle() {
        return getString(R.string.screen_exhibitor);
    }

    @Override
    protected void setContent() {
        List<Exhibitor> exhibitors = getExhibitors();

        if (exhibitors != null && exhibitors.size() > 0) {
            // The first non-empty result builds the adapter. Later results call update with the
            // current query so an active search stays applied. A null or empty result leaves the
            // list as it was.
            if (exhibitorAdapter == null) {
                exhibitorAdapter = new ExhibitorAdapter(getActivity(), exhibitors, this);
                listView.setAdapter(exhibitorAdapter);
            }else{
                exhibitorAdapter.update(exhibitors, searchView.getQuery().toString());
            }
        }
    }

    private List<Exhibitor> getExhibitors() {
        // The category's id takes precedence, and with no category the controller is asked by menu
        // item.
        return category != null
                ? controllerExhibitor.getExhibitors(category.categoryId)
                : controllerExhibitor.getExhibitors(getMenuItem());
    }

    @Override
    protected boolean contentEmpty() {
        // Fetched afresh, as in setContent, so the check sees current data.
        List<Exhibitor> values = getExhibitors();
        return values == null || values.size() == 0;
    }

    @Override
    public void onClickExhibitor(Exhibitor exhibitor) {
        // Only the id is handed on, and ExhibitorUtils opens the exhibitor from it.
        ExhibitorUtils.actionOpenExhibitor(getContext(), exhibitor.exhibitorId);
    }

    @Override
    public void onClickFavorite(Exhibitor exhibitor, int position) {
        // The same Follow, typed as an exhibitor follow, is built for both directions of the
        // toggle.
        Profile profile = ProfileUtils.createExhibitorProfile(getContext(), exhibitor);
        Follow follow = FollowUtils.getFollow(profile, Follow.PARENT_TYPE.EXHIBITOR.name());

        // favorite holds the state before the tap. When it is true, the follow is deleted locally
        // by exhibitorId and removed through FollowUtils. When it is false, the follow is saved
        // locally and sent.
        if (exhibitor.favorite) {
            controllerFollow.deleteFollow(exhibitor.exhibitorId);
            FollowUtils.removeFollow(getActivity(), follow);
        } else {
            controllerFollow.saveFollow(follow);
            FollowUtils.sendFollow(getActivity(), follow);
        }

        // Flips the row from its state before the tap, so favorite true becomes false right after
        // the delete. The row is then passed with a fresh list, so it shows the new state without
        // a full reload.
        Exhibitor e = (Exhibitor) exhibitorAdapter.getItem(position);
        e.favorite = !exhibitor.favorite;
        exhibitorAdapter.updateItem(getExhibitors(), position, e);
    }
}
