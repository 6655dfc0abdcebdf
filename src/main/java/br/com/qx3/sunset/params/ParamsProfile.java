/*
 * Builds a key-value map of a Profile for an update request. getParamsUpdate copies the private
 * base map, then adds Phone under the same non-empty rule that base map uses.
 */
package br.com.qx3.sunset.params;

import android.text.TextUtils;

import br.com.qx3.sunset.model.profile.Profile;

import java.util.HashMap;

public class ParamsProfile {

    /**
     * Example: a set name, an empty company and a set phone give a map holding only Name and
     * Phone. Keys for empty fields are absent from the result instead of holding empty strings.
     */
    public static HashMap<String, String> getParamsUpdate(Profile profile) {
        HashMap<String, String> data = new HashMap<>();
        data.putAll(getParams(profile));
        if (!TextUtils.isEmpty(profile.phone)) {
            data.put("Phone", profile.phone);
        }
        return data;
    }

    private static HashMap<String, String> getParams(Profile profile) {
        HashMap<String, String> data = new HashMap<>();
        // Name is put even when null or empty, unlike every other key here.
        data.put("Name", profile.name);
        if (!TextUtils.isEmpty(profile.company)) {
            data.put("Company", profile.company);
        }

        if (!TextUtils.isEmpty(profile.profession)) {
            data.put("Profession", profile.profession);
        }

        // The tickets field goes out under the key Type.
        if (!TextUtils.isEmpty(profile.tickets)) {
            data.put("Type", profile.tickets);
        }

        if (!TextUtils.isEmpty(profile.about)) {
            data.put("About", profile.about);
        }

        return data;
    }
}
