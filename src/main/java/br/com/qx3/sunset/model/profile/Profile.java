/*
 * Sugar ORM record for a user profile with contact, social and professional fields; phones and
 * addressContact are @Ignore and not stored by Sugar. getOfficeDescription builds one display line
 * from description, profession and company.
 */
package br.com.qx3.sunset.model.profile;

import android.text.TextUtils;

import br.com.qx3.sunset.model.address.AddressContact;

import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

import java.io.Serializable;
import java.util.List;

public class Profile extends SugarRecord implements Serializable {

    public enum PROFILE_TYPE { PARTICIPANT, EXHIBITOR, SPEAKER}

    public String userId;
    public String tickets;
    public String groupName;
    public String name;
    public String company;
    public String cover;
    public String avatar;
    public String facebook;
    public String twitter;
    public String linkedIn;
    public String site;
    public String about;
    public String description;

    public String phone;

    @Ignore public List<ProfilePhone> phones;
    @Ignore public AddressContact addressContact;

    public String profession;
    public String email;

    public boolean pendingUpdate; // se existe alguma alteração de avatar, e/ou qualquer atributo do perfil pendente para ser atualizado

    public Profile() {
    }

    /**
     * A non-empty description is returned as-is. Otherwise the trimmed profession and the
     * untrimmed company are joined with " - ". For example, profession " Engineer " and company
     * "Beta" give "Engineer - Beta". A whitespace-only profession trims to "", which gives just
     * "Beta", and all fields empty give "".
     */
    public String getOfficeDescription() {
        String office = "";
        if(!TextUtils.isEmpty(description)) {
            office = description;
        }
        else {
            if(!TextUtils.isEmpty(profession)) {
                office = profession.trim();
            }

            if(!TextUtils.isEmpty(company)) {
                if(!TextUtils.isEmpty(office)) {
                    office += " - " + company;
                }
                else {
                    office = company;
                }
            }
        }
        return office;
    }

}
