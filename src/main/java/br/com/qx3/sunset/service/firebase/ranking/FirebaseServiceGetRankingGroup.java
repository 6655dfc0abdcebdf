/*
 * Lists the ranking groups of a menu item by reading the child keys under its content data path
 * and storing them through ControllerRankingGroup. registerObserver sets a listener whose data
 * callback fills the groups list and calls saveResult, which saves the list under the content id
 * and sends REFRESH_GET_GROUP_RANKING; a cancelled read sends the broadcast only.
 */
package br.com.qx3.sunset.service.firebase.ranking;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import br.com.qx3.sunset.controller.ranking.ControllerRankingGroup;
import br.com.qx3.sunset.model.ranking.RankingGroup;
import br.com.qx3.sunset.service.firebase.FirebaseServiceBase;
import br.com.qx3.sunset.utils.FirebaseUtils;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

public class FirebaseServiceGetRankingGroup extends FirebaseServiceBase {

    private ControllerRankingGroup controllerRankingGroup;
    private List<RankingGroup> groups = new ArrayList<>();

    public FirebaseServiceGetRankingGroup() {
        super("FirebaseServiceGetRankingGroup");
    }

    @Override
    protected void initController() {
        controllerRankingGroup = new ControllerRankingGroup(context);
    }

    @Override
    protected void registerObserver() {
        DatabaseReference dataReference = FirebaseUtils.getFirebase(context);
        dataReference = dataReference.child(menuItem.contentData);

        // The listener key combines the content id and the path, the same form the ranking
        // services use.
        replaceValueEventListener(menuItem.contentId + " " + menuItem.contentData, dataReference, new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Only the child keys are read, never their values. Each callback rebuilds the
                // same list.
                groups.clear();
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    RankingGroup grup = new RankingGroup();
                    grup.groupName = snapshot.getKey();
                    // Each group records the menu item's content id, the same id that saveGroups
                    // receives.
                    grup.contentId = menuItem.contentId;
                    groups.add(grup);
                }

                saveResult();
            }

            @Override
            public void onCancelled(DatabaseError firebaseError) {
                // On cancellation nothing is saved, so groups stored earlier remain, and the view
                // is still told to refresh.
                refreshView();
            }
        });
    }

    @Override
    protected void saveResult() {
        if (groups != null) {
            controllerRankingGroup.saveGroups(menuItem.contentId, groups);
        }
        refreshView();
    }

    @Override
    protected void refreshView() {
        Intent intent = new Intent("REFRESH_GET_GROUP_RANKING");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
