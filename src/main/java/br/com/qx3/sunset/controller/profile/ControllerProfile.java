/*
 * Keeps user profiles in the local database and builds them from Firebase snapshots. Profiles are
 * looked up by user_id and saved over the existing row by copying its id, so a user keeps one row.
 * A pendingUpdate flag marks a local edit: setPendingUpdate sets it, saveProfile skips incoming
 * data while it is set unless forced, and removePendingUpdate clears it for the current user.
 * Ticket lists from the snapshot are flattened into one comma-separated string, and phone entries
 * are parsed and replaced per parent id.
 */
package br.com.qx3.sunset.controller.profile;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import br.com.qx3.sunset.controller.ControllerDefault;
import br.com.qx3.sunset.controller.user.ControllerUser;
import br.com.qx3.sunset.model.profile.Profile;
import br.com.qx3.sunset.model.profile.ProfilePhone;
import br.com.qx3.sunset.utils.FirebaseUtils;

import com.google.firebase.database.DataSnapshot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ControllerProfile extends ControllerDefault {

    public ControllerProfile(Context context) {
        super(context);
    }

    public void saveProfile(Profile profile, boolean forceUpdate) {
        if (profile != null) {
            Profile p = getProfile(profile.userId);
            if (p != null) {

                // Não atualiza local caso haja atualização pendente
                if (p.pendingUpdate && !forceUpdate)
                    return;

                // Reusing the stored row id makes save update that row instead of inserting a
                // second one for the same user.
                profile.setId(p.getId());
            }
            profile.save();
        }
    }

    public String getMyProfileGroup() {
        ControllerUser controllerUser = new ControllerUser(context);
        // Returns null when the current user has no stored profile or no group name.
        return getProfileGroup(controllerUser.getUserId());
    }

    private String getProfileGroup(String userId) {

        String groupName = null;
        Profile profile = getProfile(userId);

        if (profile != null) {
            groupName = profile.groupName;
        }

        return groupName;
    }

    public Profile getMyProfile() {
        ControllerUser controllerUser = new ControllerUser(context);
        return getProfile(controllerUser.getUserId());
    }

    public Profile getProfile(String userId) {
        Profile profile = null;

        try {
            String sql = "user_id = ?";
            String[] qr = new String[]{userId};

            // Only the first matching row is used; any query error is swallowed and the result is
            // null.
            List<Profile> profiles = Profile.find(Profile.class, sql, qr);

            if (profiles != null && profiles.size() > 0) {
                profile = profiles.get(0);
            }
        } catch (Exception ignored) {
        }

        return profile;
    }

    public Profile convertFirebaseObjToProfile(@NonNull String eventId, @NonNull DataSnapshot snapshot) {
        Profile profile = null;

        try {
            // A missing value map or a field that is not a String throws, and the catch below
            // turns the whole result into null.
            Map<String, Object> value = (Map<String, Object>) snapshot.getValue();
            profile = new Profile();
            // The snapshot key, not a field inside it, becomes the user id.
            profile.userId = snapshot.getKey();
            profile.avatar = (String) value.get("avatar");
            profile.company = (String) value.get("company");
            profile.email = (String) value.get("email");
            profile.name = (String) value.get("name");
            profile.profession = (String) value.get("profession");
            profile.phone = (String) value.get("phone");

            profile.tickets = getTickets(eventId, value);

            // about and groupName are only assigned when their keys exist, otherwise the Profile
            // defaults stay.
            if (value.containsKey("about"))
                profile.about = (String) value.get("about");

            if (value.containsKey("groupName"))
                profile.groupName = (String) value.get("groupName");

        } catch (Exception e) {
            profile = null;
        }

        return profile;
    }

    private String getTickets(@NonNull String eventId, @NonNull Map<String, Object> value) {

        String tickets = null;

        String tagTickets = "tickets";
        String tagType = "type";

        try {
            List<String> ticketType = new ArrayList<>();
            //Campo 'Id evento' como parent e ticket dentro do nó
            if (value.containsKey(tagTickets) && value.get(tagTickets) instanceof HashMap) {
                HashMap<String, Object> nodeTickets = (HashMap<String, Object>) value.get(tagTickets);
                if (nodeTickets.containsKey(eventId) && nodeTickets.get(eventId) instanceof ArrayList) {
                    ticketType = (List<String>) nodeTickets.get(eventId);
                }
            }
            // Campo 'Type' usado pra users no nó
            else if (value.containsKey(tagType) && value.get(tagType) instanceof ArrayList) {
                ticketType = (List<String>) value.get(tagType);
            }

            // Any cast error in the branches above leaves tickets null rather than empty.
            tickets = parseTickets(ticketType);
        } catch (Exception e) {
        }

        return tickets;
    }

    private String parseTickets(List<String> tickets) {
        String tagToReplace = ",";
        String type = "";

        if (tickets != null && tickets.size() > 0) {
            for (String t : tickets) {
                type += t + tagToReplace;
            }
        }

        // Drops the trailing comma: for ["VIP","STAFF"] the loop builds "VIP,STAFF," and this
        // yields "VIP,STAFF"; an empty list stays "".
        if (type.length() > tagToReplace.length()) {
            type = type.substring(0, type.length() - tagToReplace.length());
        }

        return type;
    }

    public void setPendingUpdate(Profile profile) {
        Profile p = getProfile(profile.userId);
        if (p != null) {
            // Reuses the stored id so the flagged profile overwrites the user's row; without a
            // stored row a new one is inserted already flagged.
            profile.setId(p.getId());
        }
        profile.pendingUpdate = true;
        profile.save();
    }

    public void removePendingUpdate() {
        ControllerUser controllerUser = new ControllerUser(context);
        Profile profile = getProfile(controllerUser.getUserId());

        if (profile != null) {
            profile.pendingUpdate = false;
            profile.save();
        }
    }

    public Profile getMyProfilePendingUpdate() {
        Profile profile = null;

        ControllerUser controllerUser = new ControllerUser(context);
        // The stored profile is returned only while its pendingUpdate flag is set, otherwise null.
        Profile pending = getProfile(controllerUser.getUserId());

        if (pending != null) {
            if (pending.pendingUpdate) {
                profile = pending;
            }
        }

        return profile;
    }


    /**
     * Static so it needs no controller instance; entries with an empty phone text are skipped, and
     * a missing phones child gives an empty list, never null.
     */
    public static List<ProfilePhone> parseProfilePhones(Context context, String parentId, DataSnapshot childSnapshot) {
        List<ProfilePhone> phones = new ArrayList<>();

        final DataSnapshot phonesSnapshot = childSnapshot.child("phones");
        if (phonesSnapshot != null && phonesSnapshot.exists()){
            for (final DataSnapshot s : phonesSnapshot.getChildren()) {
                String title = FirebaseUtils.getDataSnapshotText(context, s, "title");
                String phone = FirebaseUtils.getDataSnapshotText(context, s, "phone");

                if (!TextUtils.isEmpty(phone))
                    phones.add(new ProfilePhone(parentId, title, phone));
            }

        }

        return phones;
    }

    public void saveProfilePhones(String parentId, List<ProfilePhone> phones) {
        // The parent's phones are deleted even when phones is null, so passing null clears them.
        ProfilePhone.deleteAll(ProfilePhone.class, "parent_id = ?", parentId);

        if (phones != null) {
            for (ProfilePhone profilePhone : phones) {
                profilePhone.save();
            }
        }
    }
}
