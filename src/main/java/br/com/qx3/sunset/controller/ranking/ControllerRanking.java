/*
 * Stores and reads leaderboard rows for each content id through Sugar ORM. Saving replaces every
 * row of that content. Reads return rows sorted by points, highest first, and a user's standing is
 * found by scanning that sorted list.
 */
package br.com.qx3.sunset.controller.ranking;

import android.content.Context;

import br.com.qx3.sunset.controller.ControllerDefault;
import br.com.qx3.sunset.model.menu.MenuItem;
import br.com.qx3.sunset.model.ranking.ProfileRanking;
import br.com.qx3.sunset.model.ranking.Ranking;

import java.util.List;

public class ControllerRanking extends ControllerDefault {

    public ControllerRanking(Context context) {
        super(context);
    }

    /**
     * A null list leaves the stored rows untouched. An empty list clears the content's rows and
     * saves nothing. Any exception is printed and then swallowed.
     */
    public void saveRanking(String contentId, List<Ranking> ranking) {
        if (ranking != null) {
            try {
                Ranking.deleteAll(Ranking.class, "content_id = ?", contentId);
                Ranking.saveInTx(ranking);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public List<Ranking> getRanking(final String contentId, final String groupName) {
        return Ranking.find(Ranking.class, "content_id = ? and group_name = ?", new String[]{contentId, groupName}, null, "points DESC", null);
    }

    public List<Ranking> getRanking(final String contentId) {
        return Ranking.find(Ranking.class, "content_id = ?", new String[]{contentId}, null, "points DESC", null);
    }

    /**
     * The returned position is the zero-based index in the points-descending list, so the top
     * scorer gets 0 and the third entry gets 2. User ids match ignoring case, and null means the
     * user has no row. Ties keep whatever order the query returns.
     */
    public ProfileRanking getProfileRanking(MenuItem menuItem, String userId) {
        List<Ranking> rankings = getRanking(menuItem.contentId);
        if (rankings != null && rankings.size() > 0) {
            for (int index = 0; index < rankings.size(); index++) {
                Ranking ranking = rankings.get(index);
                if (ranking.userId.equalsIgnoreCase(userId)) {
                    return new ProfileRanking(index, ranking.points);
                }
            }
        }

        return null;
    }
}
