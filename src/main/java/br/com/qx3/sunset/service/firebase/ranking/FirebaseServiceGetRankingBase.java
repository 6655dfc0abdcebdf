/*
 * Shared flow for the ranking services: registerObserver asks FirebaseGetProfiles for the
 * profiles, and its loadedProfiles callback then listens on the subclass's content path. Each data
 * change rebuilds rankingList through the subclass's parseItems and createRankingList, which call
 * parseRanking to join a result node with a profile and getUserPoints to score it. The list is
 * saved under the content id through ControllerRanking, and a refresh broadcast is sent whatever
 * the outcome. The callback uses both controllers, so initController has to have run first.
 */
package br.com.qx3.sunset.service.firebase.ranking;

import br.com.qx3.sunset.controller.ranking.ControllerRanking;
import br.com.qx3.sunset.controller.user.ControllerUser;
import br.com.qx3.sunset.model.menu.MenuItem;
import br.com.qx3.sunset.model.profile.Profile;
import br.com.qx3.sunset.model.ranking.Ranking;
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

public abstract class FirebaseServiceGetRankingBase extends FirebaseServiceBase implements FirebaseGetProfiles.resultProfiles {

    private ControllerRanking controllerRanking;
    private ControllerUser controllerUser;
    /**
     * Filled by subclasses during parseItems; it stays null until the first existing snapshot
     * arrives.
     */
    protected List<Ranking> rankingList;

    public FirebaseServiceGetRankingBase(String name) {
        super(name);
    }

    @Override
    protected void initController() {
        controllerRanking = new ControllerRanking(context);
        controllerUser = new ControllerUser(context);
    }

    @Override
    protected void registerObserver() {
        FirebaseGetProfiles.loadProfiles(context, menuItem, this);
    }

    /**
     * Returns the PARAM_GROUP extra, or null when there is no intent, no extras or any exception
     * while reading it.
     */
    private String getGroup() {
        try {
            if (intent != null && intent.getExtras() != null) {
                return intent.getStringExtra("PARAM_GROUP");
            }
        } catch (Exception e) {
            //Ignora
        }

        return null;
    }

    @Override
    public void loadedProfiles(MenuItem menuItem, final HashMap<String, Profile> profiles) {
        // Without profiles no result node could be matched, so only the refresh is sent and
        // nothing is saved.
        if (profiles == null || profiles.size() == 0) {
            refreshView();
            return;
        }

        final String group = getGroup();
        DatabaseReference databaseReference = FirebaseUtils.getFirebase(context);
        final String contentData = getContentData(group);
        databaseReference = databaseReference.child(contentData);

        final String contentId = menuItem.contentId;
        final String eventId = menuItem.eventId;
        final String myUserId = controllerUser.getUserId();

        // The listener is registered under a key made of the content id and the path, so each
        // content and group pairing gets its own key.
        replaceValueEventListener(contentId + " " + contentData, databaseReference, new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot contentDataSnapshot) {
                if (contentDataSnapshot.exists()) {
                    rankingList = new ArrayList<>();
                    parseItems(profiles, contentId, eventId, myUserId, contentDataSnapshot, group);
                }
                // When the snapshot does not exist, rankingList is not rebuilt, so a list from an
                // earlier callback, if any, is saved again; before any callback it is null and
                // nothing is saved.
                if (rankingList != null) {
                    controllerRanking.saveRanking(contentId, rankingList);
                }
                refreshView();
            }

            @Override
            public void onCancelled(DatabaseError firebaseError) {
                refreshView();
            }
        });
    }

    protected abstract void parseItems(HashMap<String, Profile> profiles, final String contentId, final String eventId,
                                       final String myUserId, final DataSnapshot contentDataSnapshot, String group);

    protected abstract void createRankingList(HashMap<String, Profile> profiles, final String contentId, final String eventId,
                                              final String myUserId, DataSnapshot chiDataSnapshot, String group);

    protected abstract String getContentData(String group);

    protected abstract long getUserPoints(DataSnapshot useDataSnapshot);

    protected Ranking parseRanking(HashMap<String, Profile> profiles, final String contentId,
                                   final String eventId, final String myUserId,
                                   DataSnapshot useDataSnapshot, String group) {

        Ranking ranking = null;
        // The result node's key is the user id; a node with no matching profile yields null and
        // the caller skips it. myUserId must be non-null, since equals is called on it.
        Profile profile = profiles.get(useDataSnapshot.getKey());
        if (profile != null) {
            ranking = new Ranking();
            ranking.contentId = contentId;
            ranking.event = eventId;
            ranking.userId = profile.userId;
            ranking.userName = profile.name;
            ranking.profession = profile.profession;
            ranking.company = profile.company;
            ranking.email = profile.email;
            ranking.myUser = myUserId.equals(profile.userId);
            ranking.points = getUserPoints(useDataSnapshot);
            ranking.groupName = group;
        }
        return ranking;
    }

    @Override
    protected void saveResult() {

    }
}
