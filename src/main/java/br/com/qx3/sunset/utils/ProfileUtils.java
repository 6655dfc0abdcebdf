package br.com.qx3.sunset.utils;

import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.widget.ImageView;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.controller.profile.ControllerProfile;
import br.com.qx3.sunset.controller.user.ControllerUser;
import br.com.qx3.sunset.model.Participant;
import br.com.qx3.sunset.model.annotation.Annotation;
import br.com.qx3.sunset.model.comment.Comment;
import br.com.qx3.sunset.model.exhibitor.Exhibitor;
import br.com.qx3.sunset.model.feed.Feed;
import br.com.qx3.sunset.model.follow.Follow;
import br.com.qx3.sunset.model.like.Like;
import br.com.qx3.sunset.model.poll.PollMessage;
import br.com.qx3.sunset.model.profile.Profile;
import br.com.qx3.sunset.model.ranking.Ranking;
import br.com.qx3.sunset.model.rating.Rating;
import br.com.qx3.sunset.model.speaker.Speaker;
import br.com.qx3.sunset.params.ParamsProfile;
import br.com.qx3.sunset.view.fragment.profile.participant.ViewMyProfile;
import br.com.qx3.sunset.view.fragment.profile.participant.ViewParticipantProfile;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Profile auxiliary
 */
public class ProfileUtils {

    /**
     * Public callback interface
     */
    public interface UpdateResult {
        void success();

        void fail();
    }

    /**
     * Open profile
     * @param context   Calling context
     * @param profile   Profile
     */
    public static void actionOpenProfile(Context context, Profile profile) {
        // The click is logged before navigating.
        AnalyticsUtils.registerAction(context, context.getString(R.string.action_click_feed_open_profile));

        ControllerUser controllerUser = new ControllerUser(context);
        String myUserId = controllerUser.getUserId();

        Intent profileIntent;
        // getUserId() must not be null here. Your own profile opens the editable view, and anyone
        // else's opens the read-only one.
        if (myUserId.equals(profile.userId))
            profileIntent = new Intent(context, ViewMyProfile.class);
        else
            profileIntent = new Intent(context, ViewParticipantProfile.class);

        // putExtra only compiles here because Profile is Parcelable or Serializable. The receiving
        // view must read the same key.
        profileIntent.putExtra("PARAM_PROFILE_ITEM", profile);
        context.startActivity(profileIntent);
    }

    /**
     * Create participant profile
     * @param participant   Participant
     * @return              Profile
     */
    public static Profile createParticipantProfile(Context context, Participant participant) {
        Profile profile = new Profile();
        profile.userId = participant.participantId;
        profile.name = participant.name;
        profile.company = participant.company;
        profile.email = participant.email;
        profile.profession = participant.profession;
        // Avatar is derived from the id. It stays null when context is null or the id is empty.
        profile.avatar = getPictureUrl(context, participant.participantId);

        return profile;
    }

    /**
     * Create feed profile
     * @param feedItem   FeedItem
     * @return           Profile
     */
    public static Profile createFeedItemProfile(Feed feedItem) {
        // Only name and id are filled. Pictures are later resolved from the id through
        // setPictureView.
        Profile profile = new Profile();
        profile.name = feedItem.feedUserName;
        profile.userId = feedItem.feedUserId;

        return profile;
    }

    /**
     * Create Profile from Like
     * @param like  Like
     * @return      Profile
     */
    public static Profile createLikeProfile(Like like) {
        Profile profile = new Profile();
        profile.name = like.userName;
        profile.userId = like.userId;

        return profile;
    }

    /**
     * Create Profile from Annotation
     * @param annotation    Annotation
     * @return              Profile
     */
    public static Profile createAnnotationProfile(Annotation annotation) {
        Profile profile = new Profile();
        profile.name = annotation.parentName;
        profile.userId = annotation.parentId;

        return profile;
    }

    /**
     * Create Profile from Follow
     * @param follow    Follow
     * @return          Profile
     */
    public static Profile createFollowProfile(Follow follow) {
        Profile profile = new Profile();
        profile.name = follow.parentName;
        profile.userId = follow.parentId;

        return profile;
    }

    /**
     * Create Comment profile
     * @param comment   Comment
     * @return          Profile
     */
    public static Profile createCommentProfile(Comment comment) {
        Profile profile = new Profile();
        profile.name = comment.userName;
        profile.userId = comment.userId;

        return profile;
    }

    /**
     * Create Exhibitor profile
     * @param exhibitor     Exhibitor
     * @return              Profile
     */
    public static Profile createExhibitorProfile(Context context, Exhibitor exhibitor) {
        Profile profile = new Profile();
        // A null exhibitor yields an empty Profile, not null.
        if (exhibitor != null) {
            profile.name = exhibitor.name;
            profile.userId = exhibitor.exhibitorId;
            profile.about = exhibitor.about;
            profile.avatar = exhibitor.logoUrl;
            profile.email = exhibitor.email;
            profile.phone = exhibitor.phone;
            profile.description = exhibitor.description;
            profile.twitter = exhibitor.twitter;
            profile.facebook = exhibitor.facebook;
            profile.linkedIn = exhibitor.linkedIn;
            profile.cover = exhibitor.coverUrl;
            profile.site = exhibitor.site;
            profile.phones = exhibitor.getProfilePhones();
            // Unlike the speaker version, this also fills the contact address, which needs a
            // context.
            profile.addressContact = exhibitor.getAddress(context);
        }

        return profile;
    }

    /**
     * Create Speaker profile
     * @param speaker   Speaker
     * @return          Profile
     */
    public static Profile createSpeakerProfile(Speaker speaker) {

        Profile profile = new Profile();
        // A null speaker yields an empty Profile, not null.
        if (speaker != null) {
            profile.name = speaker.name;
            profile.userId = speaker.speakerId;
            profile.about = speaker.about;
            profile.avatar = speaker.pictureUrl;
            profile.email = speaker.email;
            profile.phone = speaker.phone;
            profile.description = speaker.description;
            profile.twitter = speaker.twitter;
            profile.facebook = speaker.facebook;
            profile.linkedIn = speaker.linkedIn;
            profile.cover = speaker.coverUrl;
            profile.site = speaker.site;
            profile.phones = speaker.getProfilePhones();
        }

        return profile;
    }

    /**
     * Create ranking profile
     * @param ranking     Ranking
     * @return              Profile
     */
    public static Profile createRankingProfile(Ranking ranking) {
        Profile profile = new Profile();
        profile.userId = ranking.userId;
        profile.name = ranking.userName;
        profile.company = ranking.company;
        profile.email = ranking.email;
        profile.profession = ranking.profession;
        // The description comes from Ranking's own formatting, not a stored field.
        profile.description = ranking.getDescription();

        return profile;
    }

    /**
     * Create poll message profile
     * @param pollMessage   PollMessage
     * @return              Profile
     */
    public static Profile createPollMessageProfile(PollMessage pollMessage) {
        Profile profile = new Profile();
        profile.userId = pollMessage.profileId;
        profile.name = pollMessage.profileName;

        return profile;
    }

    /**
     * Create rating profile
     * @param rating    Rating
     * @return          Profile
     */
    public static Profile createRatingProfile(Rating rating) {
        Profile profile = new Profile();
        profile.userId = rating.userId;
        profile.name = rating.userName;

        return profile;
    }

    /**
     * Get URL to profile picture
     * @param context       Calling context
     * @param uniqueId      Profile Unique ID
     * @return              URL
     */
    public static String getPictureUrl(Context context, String uniqueId) {
        // Returns null when there is no context or the id is empty. The string resource is
        // formatted with tenant id first, then the profile id.
        String url = null;
        if (context != null && !TextUtils.isEmpty(uniqueId))
            url = context.getString(R.string.api_profile_picture, BuildConfigUtils.getTenantId(context), uniqueId);

        return url;
    }

    /**
     * Set picture, default to letter
     * @param context                   Calling context
     * @param imageLoader               Configured ImageLoader
     * @param imageLoaderOptions        Configured image options
     * @param imgProfile                Profile ImageView
     * @param profileUniqueId           Profile ID
     * @param profileName               Profile name
     */
    public static void setPictureView(Context context, ImageLoader imageLoader, DisplayImageOptions imageLoaderOptions, ImageView imgProfile, String profileUniqueId, String profileName) {
        String url = getPictureUrl(context, profileUniqueId);
        // The letter drawable goes in as background before loading starts. It stays visible while
        // the image loads, and also when the url is null or loading fails.
        ViewCompat.setBackground(imgProfile,ImageLetterUtils.createImageLetter(profileName));

        imageLoader.displayImage(url, imgProfile, imageLoaderOptions);
    }

    /**
     * Set picture, default to letter
     * @param context                   Calling context
     * @param imageLoader               Configured ImageLoader
     * @param imageLoaderOptions        Configured image options
     * @param imgProfile                Profile ImageView
     * @param profileUniqueId           Profile ID
     * @param profileName               Profile name
     * @param color                     Letter image color
     */
    public static void setPictureView(Context context, ImageLoader imageLoader, DisplayImageOptions imageLoaderOptions, ImageView imgProfile, String profileUniqueId, String profileName, int color)
    {
        String url = getPictureUrl(context, profileUniqueId);
        // Same as the other overload, but the letter drawable uses the given color.
        ViewCompat.setBackground(imgProfile,ImageLetterUtils.createImageLetter(profileName, color));

        imageLoader.displayImage(url, imgProfile, imageLoaderOptions);
    }

    /**
     * Add profile to contacts
     * @param context    Calling context
     * @param profile    Profile
     */
    public static void addContactDevice(Context context, Profile profile) {
        // This only opens the system contact editor with the fields prefilled, and the user still
        // has to save. The email is tagged as a work address.
        Intent intent = new Intent(Intent.ACTION_INSERT);
        // Setting the Contacts CONTENT_TYPE routes ACTION_INSERT to the contacts app's new-contact
        // screen.
        intent.setType(ContactsContract.Contacts.CONTENT_TYPE);

        intent.putExtra(ContactsContract.Intents.Insert.NAME, profile.name);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, profile.phone);
        intent.putExtra(ContactsContract.Intents.Insert.EMAIL, profile.email);
        intent.putExtra(ContactsContract.Intents.Insert.COMPANY, profile.company);
        intent.putExtra(ContactsContract.Intents.Insert.JOB_TITLE, profile.profession);
        intent.putExtra(ContactsContract.Intents.Insert.EMAIL_TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK);

        context.startActivity(intent);
    }

    /**
     * Update profile through the legacy API
     * @param context        Calling context
     * @param profile       Profile to be updated
     * @param updateResult  Callback with result
     */
    public static void updateLegacyProfile(@NonNull Context context, @NonNull Profile profile, @NonNull final UpdateResult updateResult) {
        //Save data to fetch later
        final ControllerProfile controllerProfile = new ControllerProfile(context);
        // The profile is stored locally and flagged pending before the request, so a failed or
        // interrupted call leaves it for a later retry.
        controllerProfile.saveProfile(profile, true);
        controllerProfile.setPendingUpdate(profile);

        Call<ResponseBody> request = RetrofitUtils.configRetrofitApi(context).updateProfile(ParamsProfile.getParamsUpdate(profile));
        request.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A missing response or body is reported as fail, and the pending flag stays
                // set.
                if (response == null || response.body() == null) {
                    updateResult.fail();
                    return;
                }

                try {
                    JSONObject result = new JSONObject(response.body().string());
                    // A missing "Result" key or unreadable JSON throws and is reported as fail.
                    boolean success = result.getBoolean("Result");

                    // The pending flag is cleared only on a confirmed success.
                    if (success) {
                        controllerProfile.removePendingUpdate();
                        updateResult.success();
                    } else {
                        updateResult.fail();
                    }
                } catch (Exception e) {
                    updateResult.fail();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                updateResult.fail();
            }
        });
    }
}
