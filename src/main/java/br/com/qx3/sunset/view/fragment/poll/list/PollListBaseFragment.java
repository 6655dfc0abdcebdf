/*
 * Shared base for fragments that list polls of one type under a menu item; subclasses supply the
 * poll type, the list adapter and the activities that item clicks open. The list data comes from
 * ControllerPoll, filtered by menu item and getPollType(). Every resume after the first asks
 * FirebaseServicePoll for a refresh. While the fragment is started, a local broadcast named
 * "REFRESH_POLL" plus the menu item's contentId calls setValues(). Clicking a poll that has
 * questions opens a subclass activity, and a RESULT_OK return for REQUEST_QUESTIONS redraws the
 * list from the controller. changePoll sends an edit to FirebaseServiceChangePoll and updates the
 * local copy at once.
 */
package br.com.qx3.sunset.view.fragment.poll.list;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.adapter.poll.PollAdapter;
import br.com.qx3.sunset.controller.poll.ControllerPoll;
import br.com.qx3.sunset.model.menu.MenuItem;
import br.com.qx3.sunset.model.poll.Poll;
import br.com.qx3.sunset.service.firebase.poll.FirebaseServiceChangePoll;
import br.com.qx3.sunset.service.firebase.poll.FirebaseServicePoll;
import br.com.qx3.sunset.view.fragment.BaseFragment;

import java.util.List;

public abstract class PollListBaseFragment extends BaseFragment implements PollListItemClick {

    //region Variables
    protected static final int REQUEST_QUESTIONS = 101;

    protected ControllerPoll controllerPoll;

    private RecyclerView mRecyclerView;

    private PollAdapter pollAdapter;

    /**
     * True until the first onResume, which lets that first resume skip the refresh request.
     */
    private boolean start = true;

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setValues();
        }
    };
    //endregion

    //region override

    protected static Bundle getParams(MenuItem itemFB) {
        // The menu item goes under "PARAM_MENU_ITEM", the same key that the click handlers and
        // changePoll put on their intents.
        Bundle bundle = new Bundle();
        bundle.putSerializable("PARAM_MENU_ITEM", itemFB);
        return bundle;
    }

    @Override
    public void onStart() {
        super.onStart();
        String contentId = getMenuItem().contentId;
        // The receiver is scoped per menu content: a contentId of "42" listens only for
        // "REFRESH_POLL42".
        String intentId = "REFRESH_POLL" + contentId;
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver,
                new IntentFilter(intentId));
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregistering here pairs with the registration in onStart, so broadcasts sent while the
        // fragment is stopped are not received.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skips the first resume. Each later one, such as after coming back from an opened poll,
        // asks the service for fresh data.
        if (!start) {
            contentRequest();
        }
        start = false;
    }

    @Override
    protected void contentRequest() {
        Intent intent = new Intent(getContext(), FirebaseServicePoll.class);
        // getArguments() returns the fragment's own bundle, so the fragment must have arguments
        // set. The poll type written into that bundle stays in the arguments and is carried in the
        // extras copied on the next line.
        Bundle bundle = getArguments();
        bundle.putString("PARAM_POLL_TYPE", getPollType());
        intent.putExtras(getArguments());
        getContext().startService(intent);
    }

    @Override
    protected int getViewId() {
        return R.layout.fragment_poll;
    }

    @Override
    protected void initController() {
        this.controllerPoll = new ControllerPoll(getContext());
    }

    @Override
    protected void initViews(View v) {
        mRecyclerView = v.findViewById(R.id.my_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void setContent() {
        // The adapter is created once and then updated in place. A null list leaves whatever is
        // already shown unchanged.
        List<Poll> polls = getPolls();
        if (polls != null) {
            if (pollAdapter == null) {
                pollAdapter = getAdapter(polls);
                mRecyclerView.setAdapter(pollAdapter);
            } else {
                pollAdapter.updateItems(polls);
            }
        }
    }

    private List<Poll> getPolls() {
        return this.controllerPoll.getPolls(getMenuItem(), getPollType());
    }

    @Override
    protected boolean contentEmpty() {
        List<Poll> polls = getPolls();
        // The content counts as empty when the controller returns null or no polls for this menu
        // item and type.
        return (polls == null || polls.size() == 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from the question screens redraws the list, and the redraw reads
        // the controller without a new service request.
        if ((resultCode == Activity.RESULT_OK) && requestCode == REQUEST_QUESTIONS)
            setContent();
    }
    //endregion

    //region methods abstract or override
    protected abstract Intent getIntentClickItemAnswered();

    protected abstract Intent getIntentClickItemResults();

    protected abstract Intent getIntentClickItem();

    protected abstract PollAdapter getAdapter(List<Poll> list);

    /**
     * Type key sent to FirebaseServicePoll as "PARAM_POLL_TYPE" and used to filter the
     * controller's polls.
     */
    protected abstract String getPollType();

    @Override
    public void onClickItemResults(Poll poll) {
        // Polls without questions are ignored. Results open with startActivity, so their return
        // never reaches the redraw in onActivityResult.
        if (poll.questions != null && poll.questions.size() > 0) {
            Intent intent = getIntentClickItemResults();
            intent.putExtra("PARAM_POLL_ITEM", poll);
            intent.putExtra("PARAM_MENU_ITEM", getMenuItem());
            startActivity(intent);
        }
    }

    @Override
    public void onClickItem(Poll poll) {
        // Opened for result with REQUEST_QUESTIONS, so a RESULT_OK return redraws the list.
        if (poll.questions != null && poll.questions.size() > 0) {
            Intent intent = getIntentClickItem();
            intent.putExtra("PARAM_POLL_ITEM", poll);
            intent.putExtra("PARAM_MENU_ITEM", getMenuItem());
            startActivityForResult(intent, REQUEST_QUESTIONS);
        }
    }

    @Override
    public void onClickItemAnswered(Poll poll) {
        if (poll.questions != null && poll.questions.size() > 0) {
            Intent intent = getIntentClickItemAnswered();
            // A subclass can return null to turn off opening answered polls; the click then does
            // nothing.
            if (intent != null) {
                intent.putExtra("PARAM_POLL_ITEM", poll);
                intent.putExtra("PARAM_MENU_ITEM", getMenuItem());
                startActivityForResult(intent, REQUEST_QUESTIONS);
            }
        }
    }

    //endregion

    //region Methods protected
    protected void openAlertSettings(CharSequence[] items, final boolean[] checkeds,
                                     final SelectSettings selectSettings) {
        // Each toggle writes straight into checkeds, and OK passes that same array to
        // selectSettings. Cancel only closes the dialog.
        AlertDialog optionsDialog = new AlertDialog.Builder(getContext())
                .setMultiChoiceItems(items, checkeds, new DialogInterface.OnMultiChoiceClickListener() {
                    public void onClick(DialogInterface dialog, int indexSelected, boolean isChecked) {
                        checkeds[indexSelected] = isChecked;
                    }
                })
                .setPositiveButton(getString(R.string.message_ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                selectSettings.actionSettings(checkeds);
                            }
                        })
                .setNegativeButton(getString(R.string.message_cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        }).create();
        optionsDialog.show();
    }

    protected void changePoll(Poll poll) {
        Intent intent = new Intent(getContext(), FirebaseServiceChangePoll.class);
        intent.putExtra("PARAM_POLL_ITEM", poll);
        intent.putExtra("PARAM_MENU_ITEM", getMenuItem());
        getContext().startService(intent);
        // The local copy is updated and the list is redrawn right away, without waiting for the
        // service or a refresh broadcast.
        this.controllerPoll.updatePoll(poll);
        setContent();
    }

    /**
     * Callback for openAlertSettings; it receives the checked states in the same order as the
     * dialog items.
     */
    public interface SelectSettings {
        void actionSettings(boolean[] checkeds);
    }
    //endregion

}
