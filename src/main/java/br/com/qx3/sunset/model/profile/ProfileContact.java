package br.com.qx3.sunset.model.profile;

import android.content.Intent;

/**
 * One contact row of a profile: label, value, icon text and the intent opened on tap.
 */
public class ProfileContact {

    public String title;
    public String description;
    public String icon;
    public Intent intent;

    public ProfileContact(String title, String description, String icon, Intent intent) {
        this.title = title;
        this.description = description;
        this.icon = icon;
        this.intent = intent;
    }
}
