/*
 * Keeps the user's follow records in local storage. saveFollowers replaces the whole set.
 * saveFollow fills display fields, a formatted date and a localized type label, before saving, and
 * it reuses the stored record's id when a record with the same parentId exists. getFollow and
 * deleteFollow look records up by parentId.
 */
package br.com.qx3.sunset.controller.follow;

import android.content.Context;
import android.text.TextUtils;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.controller.ControllerDefault;
import br.com.qx3.sunset.model.follow.Follow;
import br.com.qx3.sunset.model.profile.Profile;
import br.com.qx3.sunset.utils.DateUtils;

import java.util.List;

public class ControllerFollow extends ControllerDefault {

    public ControllerFollow(Context context) {
        super(context);
    }

    public void saveFollowers(List<Follow> follows) {
        if(follows != null ) {

            // Every follow is deleted before the new list is saved, so the list becomes the full
            // set; a null list changes nothing.
            Follow.deleteAll(Follow.class);

            for (Follow follow : follows) {
                saveFollow(follow);
            }
        }
    }

    public List<Follow> getMyFollowers() {
        // There is no filter, so every stored follow is returned, sorted by parent_name with
        // Unicode collation.
        return Follow.find(Follow.class, null, null, null, "parent_name COLLATE UNICODE", null);
    }

    public void saveFollow(Follow follow) {
        if (follow != null) {
            Follow oldFollow = getFollow(follow.parentId);
            if (oldFollow != null) {
                // Copying the id makes the save target the existing record, so each parentId keeps
                // one row, and duplicates within one list collapse into the last one.
                follow.setId(oldFollow.getId());
            }

            follow.dateFormatted = DateUtils.formatDateDefault(context, follow.date);

            // A type other than exhibitor, participant or speaker leaves parentTypeText unset.
            if (!TextUtils.isEmpty(follow.parentType)){
                if(follow.parentType.equals(Profile.PROFILE_TYPE.EXHIBITOR.name())) {
                    follow.parentTypeText = context.getString(R.string.lbl_exhibitor);
                } else if(follow.parentType.equals(Profile.PROFILE_TYPE.PARTICIPANT.name())) {
                    follow.parentTypeText = context.getString(R.string.lbl_participant);
                } else if(follow.parentType.equals(Profile.PROFILE_TYPE.SPEAKER.name())) {
                    follow.parentTypeText = context.getString(R.string.lbl_speaker);
                }
            }

            follow.save();
        }
    }

    public void deleteFollow(String parentId) {
        Follow.deleteAll(Follow.class, "parent_id = ?", parentId);
    }

    public Follow getFollow(String parentId) {
        List<Follow> follows = Follow.find(Follow.class, "parent_id = ? ", parentId);

        if (follows != null && follows.size() > 0) {
            return follows.get(0);
        }

        return null;
    }
}
