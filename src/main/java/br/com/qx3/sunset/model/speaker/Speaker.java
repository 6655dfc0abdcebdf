/*
 * Sugar ORM record of a speaker's profile, contact and social fields. The favorite and phones
 * fields are @Ignore and are not stored in its table, and stored phones are fetched by query
 * instead.
 */
package br.com.qx3.sunset.model.speaker;

import br.com.qx3.sunset.model.profile.ProfilePhone;

import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

import java.io.Serializable;
import java.util.List;

public class Speaker extends SugarRecord implements Serializable {

    public String speakerId;
    public String contentId;
    public String name;
    public String description;
    public String pictureUrl;
    public String about;
    public String site;
    public String phone;
    public String coverUrl;
    public String facebook;
    public String linkedIn;
    public String twitter;
    public String email;
    @Ignore
    public boolean favorite;
    @Ignore
    public List<ProfilePhone> phones;

    /**
     * Queries the ProfilePhone rows whose parent_id column equals speakerId on each call. It
     * neither reads nor fills the phones field.
     */
    public List<ProfilePhone> getProfilePhones() {
        return ProfilePhone.find(ProfilePhone.class, "parent_id = ?", speakerId);
    }
}
