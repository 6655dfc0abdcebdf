/*
 * Builds the list of written feedback and suggestions that users left on one poll or quiz. It
 * loads every tenant profile through FirebaseGetProfiles, and in the loadedProfiles callback it
 * listens on the poll's users node. Each child whose key matches a loaded profile becomes a
 * PollMessage, the list is saved through the controller, and POLL_RESULTS_MESSAGES is broadcast.
 * Every outcome ends in that same broadcast: no profiles, data read, or a cancelled read.
 */
package br.com.qx3.sunset.service.firebase.poll;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import br.com.qx3.sunset.controller.poll.ControllerPollMessages;
import br.com.qx3.sunset.model.menu.MenuItem;
import br.com.qx3.sunset.model.poll.Poll;
import br.com.qx3.sunset.model.poll.PollMessage;
import br.com.qx3.sunset.model.profile.Profile;
import br.com.qx3.sunset.service.firebase.FirebaseServiceBase;
import br.com.qx3.sunset.service.firebase.profile.FirebaseGetProfiles;
import br.com.qx3.sunset.utils.FirebaseUtils;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseServiceResultMessagesPoll extends FirebaseServiceBase implements FirebaseGetProfiles.resultProfiles {

    private static final String TAG_USERS = "users/";

    private Poll poll;

    /**
     * Replaced by a fresh list only when the users node holds data, and null until that first
     * happens.
     */
    protected List<PollMessage> messages;

    private ControllerPollMessages controllerPollMessages;

    public FirebaseServiceResultMessagesPoll() {
        super("FirebaseServiceResultMessagesPoll");
    }


    @Override
    protected void initController() {
        controllerPollMessages = new ControllerPollMessages(context);
        // The poll gives the pollId used both in the read path and on each message built from it.
        poll = (Poll) intent.getSerializableExtra("PARAM_POLL_ITEM");
    }

    @Override
    protected void registerObserver() {
        // The menuItem's eventId is used for the profile lookup, and the same menuItem comes back
        // in loadedProfiles.
        FirebaseGetProfiles.loadProfiles(context, menuItem, this);
    }


    @Override
    public void loadedProfiles(final MenuItem menuItem, final HashMap<String, Profile> profiles) {
        // With no profiles, no child key could match, so the node is not read, but listeners are
        // still told to refresh.
        if(profiles == null || profiles.size() == 0) {
            refreshView();
            return;
        }

        String ROOT_POLL_RESULTS = getRootPollResults();

        // For example, root "pollResults/", contentData "c1" and pollId "p1" give
        // "pollResults/c1/p1/users/".
        String pathResult = ROOT_POLL_RESULTS + menuItem.contentData + "/" + poll.pollId + "/" + TAG_USERS;
        DatabaseReference firebase = FirebaseUtils.getFirebase(context);
        firebase = firebase.child(pathResult);

        // This listener stays attached until a later start for the same path replaces it, so
        // onDataChange runs again on every change under the path and rebuilds the list each time.
        replaceValueEventListener(pathResult, firebase, new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {

                if(snapshot.exists()) {
                    // An empty node leaves messages as it was, so nothing new is saved unless an
                    // earlier change filled it.
                    messages = new ArrayList<PollMessage>();
                    for (DataSnapshot chiDataSnapshot : snapshot.getChildren()) {
                        createPollMessages(profiles, chiDataSnapshot);
                    }
                }

                if(messages != null) {
                    controllerPollMessages.saveMessages(poll, messages);
                }

                refreshView();
            }

            @Override
            public void onCancelled(DatabaseError e) {
                refreshView();
            }
        });
    }

    protected PollMessage parsePollMessage(HashMap<String, Profile> profiles, DataSnapshot chiDataSnapshot) {
        // Child keys are the user ids that FirebaseServiceSendPollBase writes under users/.
        // Answers from users without a loaded profile are skipped.
        Profile profile = profiles.get(chiDataSnapshot.getKey());
        if(profile == null) {
            return null;
        }

        // The map also holds one entry per question id, and this method ignores them.
        Map<String, Object> map = (Map<String, Object>) chiDataSnapshot.getValue();

        PollMessage pollMessage = new PollMessage();
        pollMessage.profileId = profile.userId;
        pollMessage.profileName = profile.name.trim();
        pollMessage.pollId = poll.pollId;

        if(map.containsKey("feedback")) {
            pollMessage.feedback = (String) map.get("feedback");
        }

        if(map.containsKey("suggestion")) {
            pollMessage.suggestion = (String) map.get("suggestion");
        }

        // A user who answered but wrote nothing, for example feedback "" and suggestion null,
        // gives no message.
        if(TextUtils.isEmpty(pollMessage.feedback) && TextUtils.isEmpty(pollMessage.suggestion)) {
            pollMessage = null;
        }

        return pollMessage;
    }

    private void createPollMessages(HashMap<String, Profile> profiles, DataSnapshot chiDataSnapshot) {
        PollMessage pollMessage = parsePollMessage(profiles, chiDataSnapshot);
        if(pollMessage != null) {
            messages.add(pollMessage);
        }
    }

    /**
     * Saving happens in onDataChange instead, after the list is rebuilt.
     */
    @Override
    protected void saveResult() {

    }

    @Override
    protected void refreshView() {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("POLL_RESULTS_MESSAGES"));
    }

    /**
     * The type is compared ignoring case, so "quiz" gives "quizResults/". Any unknown type falls
     * back to "pollResults/".
     */
    private String getRootPollResults() {
        String pollType = getPollType();
        String ROOT_POLL_RESULTS = "pollResults/";
        if(pollType.equalsIgnoreCase(Poll.POLL_TYPE.POLL.name())) {
            ROOT_POLL_RESULTS = "pollResults/";
        } else if (pollType.equalsIgnoreCase(Poll.POLL_TYPE.QUIZ.name())) {
            ROOT_POLL_RESULTS = "quizResults/";
        }
        return ROOT_POLL_RESULTS;
    }

    private String getPollType() {
        String param = null;
        // The extra is read only when the intent carries extras; otherwise the type defaults to
        // POLL.
        if(intent != null && intent.getExtras() != null) {
            param = intent.getStringExtra("PARAM_POLL_TYPE");
        }

        if(TextUtils.isEmpty(param)) {
            param = Poll.POLL_TYPE.POLL.name();
        }

        return param;
    }
}
