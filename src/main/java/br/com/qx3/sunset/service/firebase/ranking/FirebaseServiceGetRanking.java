/*
 * Builds a plain ranking from one node per user under the menu item's content data and group,
 * reading each user's points directly. Each child of the snapshot becomes at most one Ranking,
 * with no merging, and a REFRESH_GET_RANKING broadcast follows.
 */
package br.com.qx3.sunset.service.firebase.ranking;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import br.com.qx3.sunset.model.profile.Profile;
import br.com.qx3.sunset.model.ranking.Ranking;

import com.google.firebase.database.DataSnapshot;

import java.util.HashMap;

public class FirebaseServiceGetRanking extends FirebaseServiceGetRankingBase {

    public FirebaseServiceGetRanking() {
        super("FirebaseServiceGetRanking");
    }

    @Override
    protected String getContentData(String groupName) {
        // The group is the PARAM_GROUP extra read by the base class, giving a path of
        // contentData/groupName.
        return menuItem.contentData + "/" + groupName;
    }

    @Override
    protected void parseItems(HashMap<String, Profile> profiles, final String contentId, final String eventId,
                              final String myUserId, final DataSnapshot contentDataSnapshot, String group) {

        for (DataSnapshot chiDataSnapshot : contentDataSnapshot.getChildren()) {
            createRankingList(profiles, contentId, eventId, myUserId, chiDataSnapshot, group);
        }
    }

    @Override
    protected void createRankingList(HashMap<String, Profile> profiles, final String contentId, final String eventId,
                                     final String myUserId, DataSnapshot chiDataSnapshot, String group) {

        Ranking ranking = parseRanking(profiles, contentId, eventId, myUserId, chiDataSnapshot, group);
        if (ranking != null) {
            rankingList.add(ranking);
        }
    }

    @Override
    protected long getUserPoints(DataSnapshot useDataSnapshot) {
        try {
            // A missing points child gives null, and unboxing it to long throws; that case and a
            // non-Long value both reach the catch and count as 0.
            return (Long) useDataSnapshot.child("points").getValue();
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    protected void refreshView() {
        Intent intent = new Intent("REFRESH_GET_RANKING");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
