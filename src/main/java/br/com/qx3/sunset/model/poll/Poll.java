/*
 * Sugar ORM record for a poll or quiz, with feedback and suggestion texts, a time window, ordering
 * and state flags. Its questions are @Ignore and not stored by Sugar. The two methods compare the
 * window against the current device clock.
 */
package br.com.qx3.sunset.model.poll;

import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

import java.io.Serializable;
import java.util.Calendar;
import java.util.List;

public class Poll extends SugarRecord implements Serializable {

    public enum POLL_TYPE { POLL, QUIZ}

    public String contentId;
    public String title;
    public String description;
    public String avatar;
    public String pollId;
    public String pollType;
    public boolean hasFeedback;
    public String feedbackTitle;
    public String feedbackMessage;
    public String finalMessage;

    public boolean hasSuggestion;
    public String suggestionTitle;
    public String suggestMessage;
    public String replyMessage;

    @Ignore public List<Question> questions;
    public long startTime;
    public long endTime;
    public long contentOrder;

    public boolean answered;
    public boolean seeResults;
    public boolean available;

    public Poll() {
    }

    /**
     * Never expired unless both bounds are positive. Otherwise it counts as expired from endTime
     * onward, so a current time equal to endTime already counts. Both bounds are epoch
     * milliseconds.
     */
    public boolean expired() {
        if(startTime > 0 && endTime > 0) {
            long now = Calendar.getInstance().getTimeInMillis();
            return now >= endTime;
        }
        return false;
    }

    /**
     * There is no zero check, so with startTime 0 every current time passes and an unset start
     * counts as started.
     */
    public boolean started() {
        long now = Calendar.getInstance().getTimeInMillis();
        return now >= startTime;
    }

}
