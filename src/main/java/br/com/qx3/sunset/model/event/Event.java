/*
 * Event record stored by Sugar ORM that owns six per-module configuration objects. The constructor
 * gives each config a fresh instance, and save writes the event row and then every non-null config
 * held in memory. The getters never return those held objects: each one queries its config table
 * for rows whose event_id equals eventId and returns the first, or a new empty config when none
 * match. A value passed to a setter therefore reaches a getter only through the database, and only
 * if that config's own event_id matches this event.
 */
package br.com.qx3.sunset.model.event;

import br.com.qx3.sunset.model.event.config.ExhibitorConfig;
import br.com.qx3.sunset.model.event.config.FeedConfig;
import br.com.qx3.sunset.model.event.config.GeneralConfig;
import br.com.qx3.sunset.model.event.config.ParticipantConfig;
import br.com.qx3.sunset.model.event.config.QuizConfig;
import br.com.qx3.sunset.model.event.config.SpeakerConfig;

import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;

import java.io.Serializable;
import java.util.List;

public class Event extends SugarRecord implements Serializable {

    @SerializedName("EventId")
    public String eventId;

    public String title;

    public String description;

    public String language;

    public String thumbUrl;

    public String bannerUrl;

    public String colorPrimary;

    public String colorSecondary;

    public String dateStart;

    public String dateEnd;

    /**
     * Numeric counterpart of dateStart; nothing here derives one from the other.
     */
    public long dateStartTime;

    public boolean availability;

    // Configuration of module
    private ExhibitorConfig exhibitorConfig;
    /**
     * These in-memory configs, with exhibitorConfig above, are written by save but never read by
     * the getters below, which query the database instead.
     */
    private FeedConfig feedConfig;
    private GeneralConfig generalConfig;
    private ParticipantConfig participantConfig;
    private SpeakerConfig speakerConfig;
    private QuizConfig quizConfig;

    /**
     * Each config starts as a new empty instance, so calling save before any setter still saves
     * all six configs.
     */
    public Event() {
        exhibitorConfig = new ExhibitorConfig();
        feedConfig = new FeedConfig();
        generalConfig = new GeneralConfig();
        participantConfig = new ParticipantConfig();
        speakerConfig = new SpeakerConfig();
        quizConfig = new QuizConfig();
    }

    public ExhibitorConfig getExhibitorConfig() {
        // Matches on the event_id column. If several rows match, the first one returned wins, and
        // if none match, a new unsaved config comes back instead of null.
        List<ExhibitorConfig> exhibitorConfigs = ExhibitorConfig.find(ExhibitorConfig.class, "event_id = ?", eventId);
        return (exhibitorConfigs != null && exhibitorConfigs.size() > 0) ? exhibitorConfigs.get(0) : new ExhibitorConfig();
    }

    public FeedConfig getFeedConfig() {
        // Same lookup as getExhibitorConfig, on the FeedConfig table.
        List<FeedConfig> feedConfigs = FeedConfig.find(FeedConfig.class, "event_id = ?", eventId);
        return (feedConfigs != null && feedConfigs.size() > 0) ? feedConfigs.get(0) : new FeedConfig();
    }

    public GeneralConfig getGeneralConfig() {
        // Same lookup, on the GeneralConfig table.
        List<GeneralConfig> generalConfigs = GeneralConfig.find(GeneralConfig.class, "event_id = ?", eventId);
        return (generalConfigs != null && generalConfigs.size() > 0) ? generalConfigs.get(0) : new GeneralConfig();
    }

    public ParticipantConfig getParticipantConfig() {
        // Same lookup, on the ParticipantConfig table.
        List<ParticipantConfig> participantConfigs = ParticipantConfig.find(ParticipantConfig.class, "event_id = ?", eventId);
        return (participantConfigs != null && participantConfigs.size() > 0) ? participantConfigs.get(0) : new ParticipantConfig();
    }

    public SpeakerConfig getSpeakerConfig() {
        // Same lookup, on the SpeakerConfig table.
        List<SpeakerConfig> speakerConfigs = SpeakerConfig.find(SpeakerConfig.class, "event_id = ?", eventId);
        return (speakerConfigs != null && speakerConfigs.size() > 0) ? speakerConfigs.get(0) : new SpeakerConfig();
    }

    public QuizConfig getQuizConfig() {
        // Same lookup, on the QuizConfig table.
        List<QuizConfig> quizConfigs = QuizConfig.find(QuizConfig.class, "event_id = ?", eventId);
        return (quizConfigs != null && quizConfigs.size() > 0) ? quizConfigs.get(0) : new QuizConfig();
    }

    /**
     * Replaces only the in-memory config; nothing is written until save, and getQuizConfig reads
     * the table, not this field.
     */
    public void setQuizConfig(QuizConfig quizConfig) {
        this.quizConfig = quizConfig;
    }

    public void setExhibitorConfig(ExhibitorConfig exhibitorConfig) {
        this.exhibitorConfig = exhibitorConfig;
    }

    public void setFeedConfig(FeedConfig feedConfig) {
        this.feedConfig = feedConfig;
    }

    public void setGeneralConfig(GeneralConfig generalConfig) {
        this.generalConfig = generalConfig;
    }

    public void setParticipantConfig(ParticipantConfig participantConfig) {
        this.participantConfig = participantConfig;
    }

    public void setSpeakerConfig(SpeakerConfig speakerConfig) {
        this.speakerConfig = speakerConfig;
    }

    @Override
    public long save() {
        // The event row is saved first, and its id is what this method returns, not the id of any
        // config.
        long id = super.save();

        // Null checks let a setter clear a config so that save skips it; each remaining config is
        // saved by its own call, with no shared transaction in this method.
        if (exhibitorConfig != null) {
            exhibitorConfig.save();
        }

        if (feedConfig != null) {
            feedConfig.save();
        }

        if (generalConfig != null) {
            generalConfig.save();
        }

        if (participantConfig != null) {
            participantConfig.save();
        }

        if (speakerConfig != null) {
            speakerConfig.save();
        }

        if (quizConfig != null) {
            quizConfig.save();
        }
        return id;
    }
}
