/*
 * Header of a profile screen. It shows the name, office description, avatar and cover of the
 * Profile in the arguments, plus social-network buttons and a follow toggle. Follow state is kept
 * locally through ControllerFollow, keyed by profile.userId: a tap saves or deletes the local
 * record, forwards the change through FollowUtils and redraws the toggle. The current event's
 * per-type settings decide whether the social row and follow button are hidden. contentRequest
 * starts FirebaseServiceGetFollow with the profile's Follow.
 */
package br.com.qx3.sunset.view.fragment.profile.base;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.controller.event.ControllerEvent;
import br.com.qx3.sunset.controller.follow.ControllerFollow;
import br.com.qx3.sunset.model.event.Event;
import br.com.qx3.sunset.model.follow.Follow;
import br.com.qx3.sunset.model.profile.Profile;
import br.com.qx3.sunset.service.firebase.follow.FirebaseServiceGetFollow;
import br.com.qx3.sunset.utils.FollowUtils;
import br.com.qx3.sunset.utils.ImageLetterUtils;
import br.com.qx3.sunset.utils.ImageLoaderUtils;
import br.com.qx3.sunset.view.fragment.BaseFragment;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class ProfileHeaderFragment extends BaseFragment {

    private ControllerEvent controllerEvent;
    private ControllerFollow controllerFollow;

    /**
     * One shared loader and the profile display options serve both the avatar and the cover image.
     */
    private ImageLoader imageLoader;
    private DisplayImageOptions displayImageOptions;

    private ImageView imgProfileBackground;
    private ImageView imgProfilePicture;
    private ImageView imgProfileBackgroundEffect;

    private TextView txtName;
    private TextView txtDescription;
    private TextView txtFollowLabel;
    private TextView txtFollowIcon;

    private View vgSocialNetwork;
    private View btnSocialFacebook;
    private View btnSocialTwitter;
    private View btnSocialLinkedIn;
    private View btnSendMessage;
    private View btnFollow;

    private Profile profile;
    private Profile.PROFILE_TYPE profileType;

    /**
     * Profile and type are both put into the arguments, so they are restored with the fragment.
     */
    public static ProfileHeaderFragment newInstance(Profile profileItem, Profile.PROFILE_TYPE profileType) {

        ProfileHeaderFragment fragment = new ProfileHeaderFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("PARAM_PROFILE_ITEM", profileItem);
        bundle.putSerializable("PARAM_PROFILE_TYPE", profileType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void contentRequest() {
        requestFollow();
    }

    private void requestFollow() {
        Intent service = new Intent(getContext(), FirebaseServiceGetFollow.class);
        // The Follow built by getFollow from the profile and its type is the only data sent to the
        // service.
        service.putExtra("PARAM_FOLLOW", getFollow());
        getActivity().startService(service);
    }

    @Override
    protected int getViewId() {
        return R.layout.fragment_profile_header;
    }

    @Override
    protected void initController() {

        // profile and profileType are set only here, and initViews depends on them and on
        // controllerEvent through hideFollow.
        profile = (Profile) getArguments().getSerializable("PARAM_PROFILE_ITEM");
        profileType = (Profile.PROFILE_TYPE) getArguments().getSerializable("PARAM_PROFILE_TYPE");

        controllerEvent = new ControllerEvent(getContext());
        imageLoader = ImageLoaderUtils.getImageLoader();
        displayImageOptions = ImageLoaderUtils.getImageLoaderOptionsProfile();
        controllerFollow = new ControllerFollow(getContext());
    }

    @Override
    protected void initViews(View root) {

        imgProfileBackground = (ImageView) root.findViewById(R.id.fragment_profile_bkg_picture);
        imgProfileBackgroundEffect = (ImageView) root.findViewById(R.id.fragment_profile_bkg_picture_effect);
        // The tinted overlay takes the event's primary color; setPictures shows it only while no
        // cover bitmap is displayed.
        imgProfileBackgroundEffect.setBackgroundColor(controllerEvent.getEventPrimaryColor());

        txtName = (TextView) root.findViewById(R.id.profile_header_name);
        txtDescription = (TextView) root.findViewById(R.id.profile_header_description);

        imgProfilePicture = (ImageView) root.findViewById(R.id.profile_header_picture);

        btnSocialFacebook = root.findViewById(R.id.profile_header_facebook);
        btnSocialTwitter = root.findViewById(R.id.profile_header_twitter);
        btnSocialLinkedIn = root.findViewById(R.id.profile_header_linkedin);

        txtFollowIcon = (TextView) root.findViewById(R.id.profile_header_follow_icon);
        txtFollowLabel = (TextView) root.findViewById(R.id.profile_header_follow_label);
        vgSocialNetwork = root.findViewById(R.id.profile_header_social_network);
        btnFollow = root.findViewById(R.id.profile_header_follow);
        // Follow visibility is decided once, when views are built, from the current event's
        // settings.
        btnFollow.setVisibility(hideFollow() ? View.GONE : View.VISIBLE);

    }

    @Override
    protected void initListeners() {

        btnFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeFollow();
            }
        });

        btnSocialLinkedIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Profile fields are read at tap time; buttons disabled by configSocialNetwork
                // deliver no clicks.
                openSocialNetwork(profile.linkedIn);
            }
        });
        btnSocialFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSocialNetwork(profile.facebook);
            }
        });
        btnSocialTwitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSocialNetwork(profile.twitter);
            }
        });
    }

    @Override
    protected String getScreenTitle() {
        return null;
    }

    @Override
    protected void setContent() {
        // Order: text and images first, then the social row, then the follow label from the local
        // record.
        setProfileInfo();
        configSocialNetwork();
        refreshFollow();
    }

    @Override
    protected boolean contentEmpty() {
        return false;
    }

    private void setProfileInfo() {

        txtName.setText(profile.name);

        String description = profile.getOfficeDescription();
        // The description line is removed from the layout when getOfficeDescription returns null
        // or an empty string.
        txtDescription.setVisibility(!TextUtils.isEmpty(description) ? View.VISIBLE : View.GONE);
        txtDescription.setText(description);

        setPictures();
    }

    private void setPictures() {

        // The letter image is set as the view's background, so it sits behind the avatar that
        // displayImage draws as the image.
        ViewCompat.setBackground(imgProfilePicture,
                ImageLetterUtils.createImageLetter(profile.name));

        imageLoader.displayImage(profile.avatar, imgProfilePicture, displayImageOptions);

        if (!TextUtils.isEmpty(profile.cover)) {
            // loadImage fetches a Bitmap without binding it to a view, so this callback both sets
            // the cover and toggles the overlay.
            imageLoader.loadImage(profile.cover, displayImageOptions, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);

                    // A null bitmap falls back to bg_user with the overlay shown, the same as when
                    // there is no cover URL.
                    if (loadedImage != null) {
                        imgProfileBackground.setImageBitmap(loadedImage);
                        imgProfileBackgroundEffect.setVisibility(View.GONE);

                    } else {
                        imgProfileBackground.setImageResource(R.drawable.bg_user);
                        imgProfileBackgroundEffect.setVisibility(View.VISIBLE);
                    }

                }
            });

        } else {
            imgProfileBackground.setImageResource(R.drawable.bg_user);
            imgProfileBackgroundEffect.setVisibility(View.VISIBLE);
        }
    }


    private void configSocialNetwork() {
        boolean twitter = !TextUtils.isEmpty(profile.twitter);
        boolean facebook = !TextUtils.isEmpty(profile.facebook);
        boolean linkedIn = !TextUtils.isEmpty(profile.linkedIn);

        btnSocialFacebook.setEnabled(facebook);
        // A missing link leaves its button disabled at 30% opacity rather than hidden.
        btnSocialFacebook.setAlpha(facebook ? 1f : .3f);

        btnSocialLinkedIn.setEnabled(linkedIn);
        btnSocialLinkedIn.setAlpha(linkedIn ? 1f : .3f);

        btnSocialTwitter.setEnabled(twitter);
        btnSocialTwitter.setAlpha(twitter ? 1f : .3f);

        // The event setting hides the whole row, whatever links the profile has.
        vgSocialNetwork.setVisibility(hideSocialNetwork() ? View.GONE : View.VISIBLE);
    }

    private Follow getFollow() {
        Follow follow = FollowUtils.getFollow(profile, profileType.name());
        return follow;
    }

    /**
     * The branch follows the local record. refreshFollow then reads that record back, so the label
     * shows the new state. Deletion is keyed by userId, while saving stores the whole Follow.
     */
    private void changeFollow() {

        Follow follow = getFollow();

        if (isFollow()) {
            controllerFollow.deleteFollow(profile.userId);
            FollowUtils.removeFollow(getActivity(), follow);

        } else {
            controllerFollow.saveFollow(follow);
            FollowUtils.sendFollow(getActivity(), follow);
        }

        refreshFollow();
    }

    private void refreshFollow() {
        boolean isFollow = isFollow();

        // Following shows the unfollow icon and the "do not follow" label; not following shows the
        // follow pair.
        txtFollowIcon.setText(isFollow ? R.string.icon_unfollow : R.string.icon_follow);
        txtFollowLabel.setText(isFollow ? R.string.lbl_profile_do_not_follow : R.string.lbl_profile_follow);
    }

    private boolean isFollow() {
        // Following here means only that ControllerFollow returns a record for profile.userId.
        boolean isFollow = controllerFollow.getFollow(profile.userId) != null;
        return isFollow;
    }

    private void openSocialNetwork(String urlSocialNetwork) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The stored link is parsed as-is. If no installed app can handle ACTION_VIEW for it,
        // startActivity throws ActivityNotFoundException, which is caught below.
        intent.setData(Uri.parse(urlSocialNetwork));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No app can open this link; the tap is ignored.
        }
    }

    private boolean hideSocialNetwork() {
        Event event = controllerEvent.getCurrentEvent();

        boolean hideSocialNetwork = false;

        // Each type reads its own event config; a type with no case keeps false, so the row stays
        // visible.
        switch (profileType) {
            case SPEAKER:
                hideSocialNetwork = event.getSpeakerConfig().hideSocialNetwork;
                break;
            case EXHIBITOR:
                hideSocialNetwork = event.getExhibitorConfig().hideSocialNetwork;
                break;
            case PARTICIPANT:
                hideSocialNetwork = event.getParticipantConfig().hideSocialNetwork;
                break;
        }

        return hideSocialNetwork;
    }

    private boolean hideFollow() {
        Event event = controllerEvent.getCurrentEvent();

        boolean hideFollow = false;

        // PARTICIPANT has no case, so hideFollow stays false and the participant follow button is
        // always visible.
        switch (profileType) {
            case SPEAKER:
                hideFollow = event.getSpeakerConfig().hideFollow;
                break;
            case EXHIBITOR:
                hideFollow = event.getExhibitorConfig().hideFollow;
                break;
        }

        return hideFollow;
    }

}
