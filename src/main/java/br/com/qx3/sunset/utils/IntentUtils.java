/*
 * Builds intents without starting them: view a URL, compose an email, show a map point, open the
 * dialer, and insert a device contact from a Profile.
 */
package br.com.qx3.sunset.utils;

import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;

import br.com.qx3.sunset.model.address.AddressContact;
import br.com.qx3.sunset.model.profile.Profile;

public class IntentUtils {

    public static Intent getIntentUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));

        return intent;
    }

    public static Intent getIntentEmail(String email) {

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});

        return intent;
    }

    /**
     * Returns null when either coordinate is exactly 0, so callers must check before starting it.
     * Otherwise it builds a geo URI such as "geo:-23.5,-46.6".
     */
    public static Intent getIntentAddressContact(AddressContact addressContact) {

        Intent intent = null;
        if (addressContact.longitude != 0 && addressContact.latitude != 0) {
            Uri gmmIntentUri = Uri.parse("geo:" + addressContact.latitude + "," + addressContact.longitude);
            intent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        }

        return intent;
    }

    public static Intent getIntentPhone(String phone) {

        // ACTION_DIAL only fills in the dialer, so no call permission is needed. fromParts encodes
        // the number as the scheme-specific part.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phone, null));

        return intent;
    }

    /**
     * Only the first three phones are copied, as primary, secondary and tertiary. Each phone's
     * title is passed as its type, which the contacts app takes as a custom label when it is a
     * string. The email is always marked as a work address.
     */
    public static Intent getIntentAddContactDevice(Profile profile) {

        Intent intent = new Intent(Intent.ACTION_INSERT);
        intent.setType(ContactsContract.Contacts.CONTENT_TYPE);

        String firstName = profile.name;

        intent.putExtra(ContactsContract.Intents.Insert.NAME, firstName);

        intent.putExtra(ContactsContract.Intents.Insert.EMAIL, profile.email);

        intent.putExtra(ContactsContract.Intents.Insert.COMPANY, profile.company);
        intent.putExtra(ContactsContract.Intents.Insert.JOB_TITLE, profile.profession);
        intent.putExtra(ContactsContract.Intents.Insert.EMAIL_TYPE, CommonDataKinds.Email.TYPE_WORK);

        if (profile.phones != null && profile.phones.size() > 0) {

            intent.putExtra(ContactsContract.Intents.Insert.PHONE, profile.phones.get(0).phone);
            intent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, profile.phones.get(0).title);

            if (profile.phones.size() > 1) {
                intent.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE, profile.phones.get(1).phone);
                intent.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE_TYPE, profile.phones.get(1).title);
            }

            if (profile.phones.size() > 2) {
                intent.putExtra(ContactsContract.Intents.Insert.TERTIARY_PHONE, profile.phones.get(2).phone);
                intent.putExtra(ContactsContract.Intents.Insert.TERTIARY_PHONE_TYPE, profile.phones.get(2).title);
            }
        }

        return intent;
    }
}
