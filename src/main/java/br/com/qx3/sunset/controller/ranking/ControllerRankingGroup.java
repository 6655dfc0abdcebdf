/*
 * Keeps the ranking groups of each content id, replacing them as a whole on save and listing them
 * by name.
 */
package br.com.qx3.sunset.controller.ranking;

import android.content.Context;

import br.com.qx3.sunset.controller.ControllerDefault;
import br.com.qx3.sunset.model.ranking.RankingGroup;

import java.util.List;

public class ControllerRankingGroup extends ControllerDefault {

    public ControllerRankingGroup(Context context) {
        super(context);
    }

    /**
     * Null input is ignored. Otherwise the content's existing groups are deleted and the new list
     * is saved in one transaction. Failures are only printed.
     */
    public void saveGroups(String contentId, List<RankingGroup> rankinGroups) {
        if (rankinGroups != null) {
            try {
                RankingGroup.deleteAll(RankingGroup.class, "content_id = ?", contentId);
                RankingGroup.saveInTx(rankinGroups);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public List<RankingGroup> getGroups(final String contentId) {
        // UNICODE is a collator that Android's SQLite provides, giving language-aware name order
        // rather than plain byte order.
        return RankingGroup.find(RankingGroup.class, "content_id = ?", new String[]{contentId}, null, "group_name COLLATE UNICODE", null);
    }
}
