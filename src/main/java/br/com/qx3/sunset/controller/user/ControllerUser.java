/*
 * Keeps the signed-in user's session in the shared preferences from ControllerDefault, as separate
 * keys that saveUser writes and the getters read back. A user counts as present only when the
 * token, user id and email are all non-empty. A set of remembered emails survives logout; logout
 * clears every other key, unregisters through ControllerRegisterGCM and restarts at MainActivity.
 */
package br.com.qx3.sunset.controller.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import br.com.qx3.sunset.MainActivity;
import br.com.qx3.sunset.controller.ControllerDefault;
import br.com.qx3.sunset.controller.ControllerRegisterGCM;
import br.com.qx3.sunset.model.user.User;
import br.com.qx3.sunset.model.user.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ControllerUser
{
    private final static String PREF_NAME = "name";
    private final static String PREF_EMAIL = "email";
    private final static String PREF_FB_TOKEN = "fb_token";
    /**
     * These strings are the keys already stored on the device, so changing one makes existing
     * sessions unreadable.
     */
    private final static String PREF_TOKEN = "token_v3";
    private final static String PREF_USER_ID = "user_id";
    private final static String PREF_ADMIN = "isAdmin";
    private final static String PREF_REMEMBER_USER = "rememberUser";
    private static final String PREF_USER_SOCIAL_NETWORK = "userSocialNetwork";
    private static final String PREF_FORCE_CHANGE_PASSWORD = "foceChangePassword";

    private Context context;

    public ControllerUser(Context context)
    {
        this.context = context;
    }

    public void saveUser(User user, boolean remember, boolean userSocialNetwork)
    {
        SharedPreferences pref = ControllerDefault.getSharedPreferences(context);

        SharedPreferences.Editor editor = pref.edit();

        // user.userInfo must be non-null; all keys go through one editor, and apply() writes them
        // asynchronously.
        editor.putString(PREF_EMAIL, user.userInfo.email);
        editor.putString(PREF_NAME, user.userInfo.name);
        editor.putString(PREF_TOKEN, user.token);
        editor.putString(PREF_FB_TOKEN, user.firebaseToken);
        editor.putBoolean(PREF_ADMIN, user.userInfo.isAdmin);
        editor.putString(PREF_USER_ID, user.userInfo.userId);
        editor.putBoolean(PREF_USER_SOCIAL_NETWORK, userSocialNetwork);
        editor.putBoolean(PREF_FORCE_CHANGE_PASSWORD, user.userInfo.forceChangePassword);

        editor.apply();

        // Remembering is a separate edit made after the session keys are queued.
        if (remember)
        {
            rememberUser(user);
        }
    }

    private void rememberUser(User user)
    {
        SharedPreferences pref = ControllerDefault.getSharedPreferences(context);

        // Copy the stored set: the instance returned by getStringSet must not be modified
        Set<String> listUsers = new HashSet<>(pref.getStringSet(PREF_REMEMBER_USER, new HashSet<>()));

        // Matching is exact, so the same email in different letter case is kept as two entries.
        if (!listUsers.contains(user.userInfo.email))
        {
            listUsers.add(user.userInfo.email);

            SharedPreferences.Editor editor = pref.edit();

            editor.putStringSet(PREF_REMEMBER_USER, listUsers);
            editor.apply();
        }
    }

    public List<String> getRememberUsers()
    {
        SharedPreferences pref = ControllerDefault.getSharedPreferences(context);

        // The returned set is only read here, never modified.
        Set<String> listUsers = pref.getStringSet(PREF_REMEMBER_USER, new HashSet<>());

        List<String> remember = new ArrayList<>();

        if (listUsers.size() > 0)
        {
            for (String email : listUsers)
            {
                remember.add(email);
            }
        }

        // The copy is sorted alphabetically, so a stored set {"b", "a"} comes back as [a, b].
        Collections.sort(remember);

        return remember;
    }

    public User getUser()
    {
        User item = new User();
        item.userInfo = new UserInfo();

        SharedPreferences pref = ControllerDefault.getSharedPreferences(context);

        item.token = pref.getString(PREF_TOKEN, null);
        item.firebaseToken = pref.getString(PREF_FB_TOKEN, null);
        item.userInfo.isAdmin = pref.getBoolean(PREF_ADMIN, false);
        item.userInfo.email = pref.getString(PREF_EMAIL, null);
        item.userInfo.name = pref.getString(PREF_NAME, null);
        item.userInfo.userId = pref.getString(PREF_USER_ID, null);

        // Null is returned unless token, user id and email are all present; name and the admin
        // flag may be missing, and the social-network and password flags are read only through
        // their own methods.
        if (TextUtils.isEmpty(item.token) || TextUtils.isEmpty(item.userInfo.userId) ||
                TextUtils.isEmpty(item.userInfo.email))
        {
            item = null;
        }

        return item;
    }

    public String getUserName()
    {
        SharedPreferences pref = ControllerDefault.getSharedPreferences(context);

        return pref.getString(PREF_NAME, null);
    }

    public String getUserId()
    {
        SharedPreferences pref = ControllerDefault.getSharedPreferences(context);

        return pref.getString(PREF_USER_ID, null);
    }

    public boolean isAdmin()
    {
        SharedPreferences pref = ControllerDefault.getSharedPreferences(context);

        return pref.getBoolean(PREF_ADMIN, false);
    }

    public boolean existUser()
    {
        // Uses the same three-field check as getUser.
        return getUser() != null;
    }

    public String getToken()
    {
        SharedPreferences pref = ControllerDefault.getSharedPreferences(context);

        return pref.getString(PREF_TOKEN, null);
    }

    public void logout(Activity activity)
    {
        ControllerRegisterGCM cRegisterGCM = new ControllerRegisterGCM(context);
        // Unregistration happens before the preferences are cleared.
        cRegisterGCM.unregister();

        SharedPreferences pref = ControllerDefault.getSharedPreferences(context);

        // The set is read before clear(); because an editor applies clear() before its puts, the
        // remembered emails end up as the only key left.
        Set<String> listUsers = pref.getStringSet(PREF_REMEMBER_USER, new HashSet<>());

        SharedPreferences.Editor editor = pref.edit();

        editor.clear();

        editor.putStringSet(PREF_REMEMBER_USER, listUsers);

        editor.apply();

        activity.startActivity(new Intent(activity, MainActivity.class));

        // finishAffinity closes this activity and those below it in its task, so back cannot
        // return to signed-in screens.
        ActivityCompat.finishAffinity(activity);
    }

    public boolean userSocialNetwork()
    {
        SharedPreferences pref = ControllerDefault.getSharedPreferences(context);

        return pref.getBoolean(PREF_USER_SOCIAL_NETWORK, false);
    }

    public boolean forceChangePassword()
    {
        SharedPreferences pref = ControllerDefault.getSharedPreferences(context);

        return pref.getBoolean(PREF_FORCE_CHANGE_PASSWORD, false);
    }

    public void setForceChangePassword(boolean foceChangePassword)
    {
        SharedPreferences pref = ControllerDefault.getSharedPreferences(context);

        SharedPreferences.Editor editor = pref.edit();
        // Overwrites only this flag; the rest of the session is untouched.
        editor.putBoolean(PREF_FORCE_CHANGE_PASSWORD, foceChangePassword);

        editor.apply();
    }
}
