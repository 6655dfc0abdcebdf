/*
 * Base for profile "about" screens: it fills a layout with the profile's about text, a tappable
 * list of contact rows, a button to add the profile as a device contact, and a rating panel for
 * speaker and exhibitor profiles. initController reads the profile and its type from the fragment
 * arguments and loads the event colors. initViews and setContent depend on those values, so
 * initController has to run before them. Subclasses supply the arguments through their newInstance
 * factories and may extend setContent.
 */
package br.com.qx3.sunset.view.fragment.profile.about.base;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.controller.event.ControllerEvent;
import br.com.qx3.sunset.model.event.Event;
import br.com.qx3.sunset.model.profile.Profile;
import br.com.qx3.sunset.model.profile.ProfileContact;
import br.com.qx3.sunset.model.profile.ProfilePhone;
import br.com.qx3.sunset.utils.IntentUtils;
import br.com.qx3.sunset.view.fragment.BaseFragment;
import br.com.qx3.sunset.view.fragment.rating.RatingFragmentBase;
import br.com.qx3.sunset.view.fragment.rating.exhibitor.RatingExhibitorFragment;
import br.com.qx3.sunset.view.fragment.rating.speaker.RatingSpeakerFragment;

import java.util.ArrayList;
import java.util.List;

public abstract class ProfileAboutV2BaseFragment extends BaseFragment {

    private TextView txtAbout;
    private LinearLayout lntContacts;
    private TextView txtAddDevice;
    private View lntContactsParent;

    private int primaryColor;
    private int secondaryColor;

    protected Profile profile;
    protected Profile.PROFILE_TYPE profileType;

    @Override
    protected int getViewId() {
        return R.layout.fragment_profile_contacts;
    }

    @Override
    protected void contentRequest() {

    }

    @Override
    protected void initController() {

        // These keys are the ones written by the subclass factories. profileType drives the
        // switches in hideAddContact and setRating.
        profile = (Profile) getArguments().getSerializable("PARAM_PROFILE_ITEM");
        profileType = (Profile.PROFILE_TYPE) getArguments().getSerializable("PARAM_PROFILE_TYPE");

        final ControllerEvent controllerEvent = new ControllerEvent(getContext());
        primaryColor = controllerEvent.getEventPrimaryColor();
        secondaryColor = controllerEvent.getEventSecondaryColor();
    }

    @Override
    protected void initViews(View rootView) {

        lntContacts = (LinearLayout) rootView.findViewById(R.id.lnt_profile_contacts);
        txtAbout = (TextView) rootView.findViewById(R.id.profile_contact_about);
        txtAddDevice = (TextView) rootView.findViewById(R.id.profile_contacts_add_device);
        txtAddDevice.setTextColor(secondaryColor);

        // hideAddContact reads profileType and the current event, so this line needs
        // initController to have run.
        txtAddDevice.setVisibility(hideAddContact() ? View.GONE : View.VISIBLE);

        lntContactsParent = rootView.findViewById(R.id.lnt_profile_contact_items);
    }

    @Override
    protected void initListeners() {

        txtAddDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The intent is built by the helper from the whole profile. Wrapping it in a
                // chooser lets the user pick the app that handles it, with no chooser title.
                startActivity(Intent.createChooser(IntentUtils.getIntentAddContactDevice(profile), null));
            }
        });
    }

    @Override
    protected String getScreenTitle() {
        return null;
    }

    @Override
    protected void setContent() {

        setContacts();
        setAbout();
        setRating();
    }

    private void setAbout() {

        txtAbout.setText(profile.about);
        // Hidden when about is null or empty, so no blank block is shown.
        txtAbout.setVisibility(!TextUtils.isEmpty(profile.about) ? View.VISIBLE : View.GONE);
    }

    private void setContacts() {

        // Cleared first, so calling setContent again does not duplicate the rows.
        lntContacts.removeAllViews();

        final List<ProfileContact> contacts = getContacts();

        // When there is nothing to list, the parent container of the rows is hidden as a whole.
        if ((contacts != null) && (contacts.size() > 0)) {

            lntContactsParent.setVisibility(View.VISIBLE);

            final LayoutInflater layoutInflater = LayoutInflater.from(getContext());

            for (final ProfileContact contact : contacts) {

                // Inflated without a parent, so the root attributes of the row layout are not
                // applied. addView then gives the row the container's default layout params.
                final View viewContact = layoutInflater.inflate(R.layout.profile_contact_item, null);
                setViewContact(contact, viewContact);
                setViewContactListener(contact, viewContact);

                lntContacts.addView(viewContact);
            }
        } else {
            lntContactsParent.setVisibility(View.GONE);
        }
    }

    private void setViewContact(ProfileContact contact, View viewContact) {

        final TextView txtIcon = (TextView) viewContact.findViewById(R.id.profile_contact_icon);
        final TextView txtTitle = (TextView) viewContact.findViewById(R.id.profile_contact_title);
        final TextView txtDescription = (TextView) viewContact.findViewById(R.id.profile_contact_description);

        txtIcon.setText(contact.icon);
        // The icon is a text glyph tinted with the event's primary color. The title and
        // description come straight from the contact.
        txtIcon.setTextColor(primaryColor);
        txtTitle.setText(contact.title);
        txtDescription.setText(contact.description);
    }

    private void setViewContactListener(ProfileContact contact, View viewContact) {

        viewContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Rows without an intent stay clickable but do nothing when tapped.
                if (contact.intent != null) {
                    startActivity(Intent.createChooser(contact.intent, null));
                }
            }
        });
    }

    @Override
    protected boolean contentEmpty() {
        // Builds a fresh list through getContacts instead of reading the views, so the result does
        // not depend on setContacts having run.
        return getContacts().isEmpty();
    }

    /**
     * Builds rows in a fixed order: email, site, one row per phone, then address. An empty email
     * or site is skipped, phones with an empty number are skipped, and a null profile yields an
     * empty list. Example: an email, no site, phones "123" and "", and an address give three rows:
     * email, phone "123", address. The method is protected, so subclasses can override which rows
     * appear.
     */
    protected List<ProfileContact> getContacts() {

        final List<ProfileContact> contacts = new ArrayList<>();

        if (profile != null) {

            if (!TextUtils.isEmpty(profile.email)) {
                contacts.add(new ProfileContact(getString(R.string.lbl_profile_contact_email), profile.email, getString(R.string.icon_email), IntentUtils.getIntentEmail(profile.email)));
            }

            if (!TextUtils.isEmpty(profile.site)) {
                contacts.add(new ProfileContact(getString(R.string.lbl_profile_contact_site), profile.site, getString(R.string.icon_site), IntentUtils.getIntentUrl(profile.site)));
            }

            if (profile.phones != null && profile.phones.size() > 0) {
                for (final ProfilePhone profilePhone : profile.phones) {
                    if (!TextUtils.isEmpty(profilePhone.phone)) {
                        contacts.add(new ProfileContact(profilePhone.title, profilePhone.phone, getString(R.string.icon_phone), IntentUtils.getIntentPhone(profilePhone.phone)));
                    }
                }
            }

            if (profile.addressContact != null) {
                contacts.add(new ProfileContact(getString(R.string.lbl_profile_contact_address), profile.addressContact.getAddressFull(), getString(R.string.icon_address), IntentUtils.getIntentAddressContact(profile.addressContact)));
            }
        }

        return contacts;
    }

    private void setRating() {

        RatingFragmentBase ratingFragment = null;

        // Only speaker and exhibitor profiles get a rating panel, built for profile.userId. Any
        // other type leaves ratingFragment null, and nothing is added.
        switch (profileType) {

            case SPEAKER:
                ratingFragment = RatingSpeakerFragment.newInstance(profile.userId);
                break;
            case EXHIBITOR:
                ratingFragment = RatingExhibitorFragment.newInstance(profile.userId);
                break;
        }

        if (ratingFragment != null) {
            // replace swaps out any earlier rating fragment in the container.
            // commitAllowingStateLoss does not throw if the state was already saved, but the
            // change may then be lost on restore.
            getChildFragmentManager().beginTransaction().replace(R.id.frame_content_rating, ratingFragment).commitAllowingStateLoss();
        }
    }

    private boolean hideAddContact() {
        final Event event = new ControllerEvent(getContext()).getCurrentEvent();

        boolean hideAddContact = false;

        // Each type reads its own flag from the current event's config. Types not listed keep
        // false, so the add-contact button stays visible for them.
        switch (profileType) {

            case SPEAKER:
                hideAddContact = event.getSpeakerConfig().hideAddContact;
                break;
            case EXHIBITOR:
                hideAddContact = event.getExhibitorConfig().hideAddContact;
                break;
            case PARTICIPANT:
                hideAddContact = event.getParticipantConfig().hideAddContact;
                break;
        }

        return hideAddContact;
    }
}
