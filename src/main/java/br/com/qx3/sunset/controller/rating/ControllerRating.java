/*
 * Persists user ratings keyed by parent id and user id, and derives aggregates from them.
 * saveRating turns a save into an update when a rating for the same parent and user already
 * exists, so each user keeps a single row per parent. The average combines a raw SQL SUM with
 * Sugar's count query.
 */
package br.com.qx3.sunset.controller.rating;

import com.orm.util.NamingHelper;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import br.com.qx3.sunset.controller.ControllerDefault;
import br.com.qx3.sunset.model.rating.Rating;

import com.orm.SugarDb;
import com.orm.SugarRecord;

import java.util.List;

public class ControllerRating extends ControllerDefault {

    public ControllerRating(Context context) {
        super(context);
    }

    /**
     * Copying the existing row's id makes save() overwrite that row instead of inserting a second
     * one. A null rating is ignored.
     */
    public void saveRating(Rating rating) {
        if (rating != null) {
            Rating findRating = getRating(rating.parentId, rating.userId);
            if (findRating != null) {
                rating.setId(findRating.getId());
            }

            rating.save();
        }
    }

    public void saveRatings(List<Rating> ratings) {
        for (Rating rating : ratings) {
            saveRating(rating);
        }
    }

    public Rating getRating(String parentId, String userId) {
        List<Rating> ratings = Rating.find(Rating.class, "parent_id = ? and user_id = ?", new String[]{parentId, userId});
        // Only the first match is used, and null is returned when nothing matches.
        return ratings != null && ratings.size() > 0 ? ratings.get(0) : null;
    }

    public List<Rating> getRatings(String parentId) {
        return Rating.find(Rating.class, "parent_id = ?", new String[]{parentId}, null, "user_name COLLATE UNICODE", null);
    }

    /**
     * Opens its own SugarDb handle to run a scalar SUM. The table name comes from NamingHelper, so
     * it matches the table Sugar created for Rating. The statement and database are closed in
     * finally, and any query failure leaves the total at 0.
     */
    private long getRatingTotal(String parentId) {
        long total = 0;

        String sql = "SELECT SUM(rating) FROM " + NamingHelper.toSQLName(Rating.class) + " WHERE parent_id = ?";

        SugarDb sugarDb = new SugarDb(context);
        SQLiteDatabase db = sugarDb.getReadableDatabase();
        SQLiteStatement sqLiteStatement = db.compileStatement(sql);
        sqLiteStatement.bindString(1, String.valueOf(parentId));
        try {
            total = sqLiteStatement.simpleQueryForLong();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            sqLiteStatement.close();
            sugarDb.close();
        }

        return total;
    }

    public long getRatingCount(String parentId) {
        return Rating.count(Rating.class, "parent_id = ?", new String[]{parentId});
    }

    /**
     * Example: ratings 5, 4, 3 and 2 give a total of 14 and a count of 4, so the average is 3.5.
     * When the total is 0 or less, the count is never queried and 0 is returned.
     */
    public double getAverageRating(String parentId) {
        long ratingTotal = getRatingTotal(parentId);
        double averageRating = 0;

        if (ratingTotal > 0) {
            long ratingCount = getRatingCount(parentId);
            averageRating = (double) ratingTotal / ratingCount;
        }

        return averageRating;
    }
}
