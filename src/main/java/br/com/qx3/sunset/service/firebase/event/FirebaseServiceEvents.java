/*
 * Builds the tenant's event list from two sources and stores it once both have reported.
 * registerObserver starts an HTTP request for legacy event ids and also listens on the Firebase
 * node events/<tenantId>. Each Firebase change rebuilds the events list, and each event's
 * per-feature config objects are read from the same snapshot. The flags requestFirebase and
 * requestLegacy act as a join: whichever source answers second calls saveResult. saveResult sets
 * each event's availability by checking its id against the legacy list, saves the events through
 * ControllerEvent, and broadcasts REFRESH_EVENTS.
 */
package br.com.qx3.sunset.service.firebase.event;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.controller.event.ControllerEvent;
import br.com.qx3.sunset.model.event.Event;
import br.com.qx3.sunset.model.event.config.ExhibitorConfig;
import br.com.qx3.sunset.model.event.config.FeedConfig;
import br.com.qx3.sunset.model.event.config.GeneralConfig;
import br.com.qx3.sunset.model.event.config.ParticipantConfig;
import br.com.qx3.sunset.model.event.config.QuizConfig;
import br.com.qx3.sunset.model.event.config.SpeakerConfig;
import br.com.qx3.sunset.service.firebase.FirebaseServiceBase;
import br.com.qx3.sunset.service.request.event.RequestLegacyEvent;
import br.com.qx3.sunset.service.result.event.ResultLegacyEvent;
import br.com.qx3.sunset.utils.ApiUtils;
import br.com.qx3.sunset.utils.BuildConfigUtils;
import br.com.qx3.sunset.utils.DateUtils;
import br.com.qx3.sunset.utils.FirebaseUtils;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class FirebaseServiceEvents extends FirebaseServiceBase implements ResultLegacyEvent {

    /**
     * Rebuilt from scratch on every Firebase change; it is read later by saveResult, possibly
     * after the legacy response arrives.
     */
    private List<Event> events = new ArrayList<>();
    /**
     * Stays null until onResponse delivers the list of event ids.
     */
    private List<String> legacyEvents;
    private ControllerEvent controllerEvent;
    /**
     * Join flags for the two sources. Each is set to true and never cleared, so once both sources
     * have reported, every later Firebase change saves at once, reusing the last legacy list.
     */
    private boolean requestFirebase;
    private boolean requestLegacy;

    public FirebaseServiceEvents() {
        super(FirebaseServiceEvents.class.getSimpleName());
    }

    @Override
    protected void initController() {
        controllerEvent = new ControllerEvent(context);
    }

    @Override
    protected void registerObserver() {
        // The legacy request is started before the Firebase listener is added, and the two then
        // complete in either order.
        loadLegacy();
        DatabaseReference firebaseDatabase = FirebaseUtils.getFirebase(this);
        // Events are scoped per tenant under the path events/<tenantId>.
        firebaseDatabase = firebaseDatabase.child("events/" + BuildConfigUtils.getTenantId(context));
        firebaseDatabase.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                events.clear();
                for (DataSnapshot childSnapshot : dataSnapshot.getChildren()) {
                    Event event = new Event();
                    // Each child of the tenant node must be an object, so that getValue yields a
                    // Map. Keys that are absent produce null fields.
                    Map<String, Object> value = (Map<String, Object>) childSnapshot.getValue();
                    event.title = FirebaseUtils.getDataSnapshotText(context,childSnapshot,"title");
                    event.description = FirebaseUtils.getDataSnapshotText(context,childSnapshot,"description");
                    event.eventId = childSnapshot.getKey();
                    event.bannerUrl = (String) value.get("bannerUrl");
                    event.colorPrimary = (String) value.get("colorPrimary");
                    event.colorSecondary = (String) value.get("colorSecondary");
                    event.dateStart = (String) value.get("dateStart");
                    event.dateEnd = (String) value.get("dateEnd");
                    event.language = (String) value.get("language");
                    event.thumbUrl = (String) value.get("thumbUrl");
                    // Each config getter receives the event key and the same child snapshot, and
                    // returns a fresh object with eventId set.
                    event.setExhibitorConfig(getExhibitorConfig(event.eventId, childSnapshot));
                    event.setFeedConfig(getFeedConfig(event.eventId, childSnapshot));
                    event.setGeneralConfig(getGeneralConfig(event.eventId, childSnapshot));
                    event.setParticipantConfig(getParticipantConfig(event.eventId, childSnapshot));
                    event.setQuizConfig(getQuizConfig(event.eventId, childSnapshot));
                    event.setSpeakerConfig(getSpeakerConfig(event.eventId, childSnapshot));
                    // dateStartTime holds the start date as epoch milliseconds for sorting or
                    // comparison; it stays unset when the date string cannot be converted.
                    Calendar c = DateUtils.convertStringToDate(event.dateStart);
                    if (c != null) {
                        event.dateStartTime = c.getTime().getTime();
                    }
                    events.add(event);
                }
                // Marks the Firebase side as done, then saves only if the legacy side has already
                // answered; otherwise onResponse or onError will call saveResult.
                requestFirebase = true;
                if (requestLegacy) {
                    saveResult();
                }
            }

            @Override
            public void onCancelled(DatabaseError firebaseError) {
            }
        });
    }

    /**
     * Returns the map at config/<tag>, or null when either "config" or the tag under it is absent.
     * For example, an event whose config has no "feed" entry gives null for "feed".
     */
    private Map<String, Object> getConfig(DataSnapshot childSnapshot, String tag) {
        return childSnapshot.child("config").exists() && childSnapshot.child("config").child(tag).exists() ? (Map<String, Object>) childSnapshot.child("config").child(tag).getValue() : null;
    }

    /**
     * Exhibitor settings come only from config/exhibitor, so keys at the event's top level have no
     * effect here.
     */
    private ExhibitorConfig getExhibitorConfig(String eventId, DataSnapshot childSnapshot) {
        ExhibitorConfig exhibitorConfig = new ExhibitorConfig();
        exhibitorConfig.eventId = eventId;
        Map<String, Object> config = getConfig(childSnapshot, "exhibitor");
        if (config != null) {
            if (config.containsKey("hideAddContact")) {
                exhibitorConfig.hideAddContact = (Boolean) config.get("hideAddContact");
            }
            if (config.containsKey("hideFeed")) {
                exhibitorConfig.hideFeed = (Boolean) config.get("hideFeed");
            }
            if (config.containsKey("hideProfileInformation")) {
                exhibitorConfig.hideProfileInformation = (Boolean) config.get("hideProfileInformation");
            }
            if (config.containsKey("hideRating")) {
                exhibitorConfig.hideRating = (Boolean) config.get("hideRating");
            }
            if (config.containsKey("hideSocialNetwork")) {
                exhibitorConfig.hideSocialNetwork = (Boolean) config.get("hideSocialNetwork");
            }
            if (config.containsKey("hideFollow")) {
                exhibitorConfig.hideFollow = (Boolean) config.get("hideFollow");
            }
        }
        return exhibitorConfig;
    }

    private ParticipantConfig getParticipantConfig(String eventId, DataSnapshot childSnapshot) {
        ParticipantConfig participantConfig = new ParticipantConfig();
        participantConfig.eventId = eventId;
        // Top-level keys are read first and config/participant is read second, so the config value
        // wins when both are present. For example, hideProfileInformation true at the top level
        // and false under config gives false.
        Map<String, Object> value = (Map<String, Object>) childSnapshot.getValue();
        if (value.containsKey("hideProfileInformation")) {
            participantConfig.hideProfileInformation = (Boolean) value.get("hideProfileInformation");
        }
        Map<String, Object> config = getConfig(childSnapshot, "participant");
        if (config != null) {
            if (config.containsKey("hideAddContact")) {
                participantConfig.hideAddContact = (Boolean) config.get("hideAddContact");
            }
            if (config.containsKey("hideProfileInformation")) {
                participantConfig.hideProfileInformation = (Boolean) config.get("hideProfileInformation");
            }
            if (config.containsKey("hideRating")) {
                participantConfig.hideRating = (Boolean) config.get("hideRating");
            }
            if (config.containsKey("hideSocialNetwork")) {
                participantConfig.hideSocialNetwork = (Boolean) config.get("hideSocialNetwork");
            }
        }
        return participantConfig;
    }

    private GeneralConfig getGeneralConfig(String eventId, DataSnapshot childSnapshot) {
        GeneralConfig generalConfig = new GeneralConfig();
        generalConfig.eventId = eventId;
        Map<String, Object> value = (Map<String, Object>) childSnapshot.getValue();
        // Same layering as the other getters: top-level hasContentDataForm and contentDataForm are
        // read first, then overridden by config/general when present.
        if (value.containsKey("hasContentDataForm")) {
            generalConfig.hasContentDataForm = (Boolean) value.get("hasContentDataForm");
        }
        if (value.containsKey("contentDataForm")) {
            generalConfig.contentDataForm = (String) value.get("contentDataForm");
        }
        Map<String, Object> config = getConfig(childSnapshot, "general");
        if (config != null) {
            if (config.containsKey("hasContentDataForm")) {
                generalConfig.hasContentDataForm = (Boolean) config.get("hasContentDataForm");
            }
            if (config.containsKey("contentDataForm")) {
                generalConfig.contentDataForm = (String) config.get("contentDataForm");
            }
        }
        return generalConfig;
    }

    private FeedConfig getFeedConfig(String eventId, DataSnapshot childSnapshot) {
        FeedConfig feedConfig = new FeedConfig();
        feedConfig.eventId = eventId;
        // Five flags can come from the event's top level, while hideFeedFollowers and
        // hideFeedMyPosts come only from config/feed. For example, top-level onlyAdminPost true
        // with no config/feed leaves onlyAdminPost true.
        Map<String, Object> value = (Map<String, Object>) childSnapshot.getValue();
        if (value.containsKey("hideFeedComment")) {
            feedConfig.hideFeedComment = (Boolean) value.get("hideFeedComment");
        }
        if (value.containsKey("hideFeedLike")) {
            feedConfig.hideFeedLike = (Boolean) value.get("hideFeedLike");
        }
        if (value.containsKey("hideFeedShare")) {
            feedConfig.hideFeedShare = (Boolean) value.get("hideFeedShare");
        }
        if (value.containsKey("hideFeedPictureDownload")) {
            feedConfig.hideFeedPictureDownload = (Boolean) value.get("hideFeedPictureDownload");
        }
        if (value.containsKey("onlyAdminPost")) {
            feedConfig.onlyAdminPost = (Boolean) value.get("onlyAdminPost");
        }
        Map<String, Object> config = getConfig(childSnapshot, "feed");
        if (config != null) {
            if (config.containsKey("hideFeedComment")) {
                feedConfig.hideFeedComment = (Boolean) config.get("hideFeedComment");
            }
            if (config.containsKey("hideFeedFollowers")) {
                feedConfig.hideFeedFollowers = (Boolean) config.get("hideFeedFollowers");
            }
            if (config.containsKey("hideFeedLike")) {
                feedConfig.hideFeedLike = (Boolean) config.get("hideFeedLike");
            }
            if (config.containsKey("hideFeedMyPosts")) {
                feedConfig.hideFeedMyPosts = (Boolean) config.get("hideFeedMyPosts");
            }
            if (config.containsKey("hideFeedPictureDownload")) {
                feedConfig.hideFeedPictureDownload = (Boolean) config.get("hideFeedPictureDownload");
            }
            if (config.containsKey("hideFeedShare")) {
                feedConfig.hideFeedShare = (Boolean) config.get("hideFeedShare");
            }
            if (config.containsKey("onlyAdminPost")) {
                feedConfig.onlyAdminPost = (Boolean) config.get("onlyAdminPost");
            }
        }
        return feedConfig;
    }

    private QuizConfig getQuizConfig(String eventId, DataSnapshot childSnapshot) {
        QuizConfig quizConfig = new QuizConfig();
        quizConfig.eventId = eventId;
        // hideQuizRanking is read from the top level first, then overridden by config/quiz if that
        // key exists.
        Map<String, Object> value = (Map<String, Object>) childSnapshot.getValue();
        if (value.containsKey("hideQuizRanking")) {
            quizConfig.hideQuizRanking = (Boolean) value.get("hideQuizRanking");
        }
        Map<String, Object> config = getConfig(childSnapshot, "quiz");
        if (config != null) {
            if (config.containsKey("hideQuizRanking")) {
                quizConfig.hideQuizRanking = (Boolean) config.get("hideQuizRanking");
            }
        }
        return quizConfig;
    }

    private SpeakerConfig getSpeakerConfig(String eventId, DataSnapshot childSnapshot) {
        SpeakerConfig speakerConfig = new SpeakerConfig();
        speakerConfig.eventId = eventId;
        // Speaker settings come only from config/speaker; hideProgramming appears only in this
        // config.
        Map<String, Object> config = getConfig(childSnapshot, "speaker");
        if (config != null) {
            if (config.containsKey("hideAddContact")) {
                speakerConfig.hideAddContact = (Boolean) config.get("hideAddContact");
            }
            if (config.containsKey("hideFeed")) {
                speakerConfig.hideFeed = (Boolean) config.get("hideFeed");
            }
            if (config.containsKey("hideProfileInformation")) {
                speakerConfig.hideProfileInformation = (Boolean) config.get("hideProfileInformation");
            }
            if (config.containsKey("hideProgramming")) {
                speakerConfig.hideProgramming = (Boolean) config.get("hideProgramming");
            }
            if (config.containsKey("hideRating")) {
                speakerConfig.hideRating = (Boolean) config.get("hideRating");
            }
            if (config.containsKey("hideSocialNetwork")) {
                speakerConfig.hideSocialNetwork = (Boolean) config.get("hideSocialNetwork");
            }
            if (config.containsKey("hideFollow")) {
                speakerConfig.hideFollow = (Boolean) config.get("hideFollow");
            }
        }
        return speakerConfig;
    }

    private void loadLegacy() {
        // The request URL is the API base path followed by the events string resource. Results
        // return to this service through onResponse or onError.
        String url = ApiUtils.getApiPath(context) + getString(R.string.api_events);
        new RequestLegacyEvent(context, this).execute(url);
    }

    @Override
    protected void saveResult(){
        // When legacyEvents is null, for example after onError with no earlier response, nothing
        // is saved but the refresh broadcast is still sent. Worked example: legacy ids ["e1"] and
        // events e1 and e2 give availability true and false.
        if (events != null && legacyEvents != null){
            for (int i = 0; i < events.size(); i++){
                events.get(i).availability = legacyEvents.contains(events.get(i).eventId);
            }
            controllerEvent.saveEvents(events);
        }
        refreshView();
    }

    @Override
    protected void refreshView() {
        // The intent carries no extras; it only signals that the stored events may have changed.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("REFRESH_EVENTS"));
    }

    @Override
    public void onResponse(List<String> events) {
        // The parameter hides the events field; the list received here is only the set of ids that
        // saveResult checks with contains.
        legacyEvents = events;
        requestLegacy = true;
        if (requestFirebase){
            saveResult();
        }
    }

    @Override
    public void onError() {
        // An error counts as the legacy side being done, so a Firebase result that arrives later
        // still triggers saveResult. The call here happens immediately, even if Firebase has not
        // answered yet.
        requestLegacy = true;
        saveResult();
    }
}
