/*
 * Sugar ORM record for a schedule session: title, descriptions, date strings, day and hour, place,
 * cover and avatar, header grouping and scheduling flags. Speakers are kept as one comma-separated
 * id string and resolved on demand by getSpeakers through a Sugar query. plenariesId and plenaries
 * are @Ignore, so a record loaded by Sugar has them null until a caller sets them. The rest of the
 * class is getters and setters over public fields, so both access paths reach the same state;
 * MyScheduleProgramming extends it.
 */
package br.com.qx3.sunset.model.programming;

import android.text.TextUtils;

import br.com.qx3.sunset.model.plenary.Plenary;
import br.com.qx3.sunset.model.speaker.Speaker;

import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public class Programming extends SugarRecord implements Serializable {

    public String programmingId;
    public String contentId;
    public String title;
    public String description;
    public String descriptionHTML;
    public String createDate;
    public String updateDate;
    public String customDate;
    public String startDate;
    public String endDate;
    /**
     * Comma-separated speaker ids, such as "7,9". getSpeakers splits on commas without trimming,
     * so "7, 9" would look up " 9" with a leading space.
     */
    public String speakerIds;
    @Ignore public List<String> plenariesId;
    @Ignore public List<Plenary> plenaries;

    /**
     * Plenary ids kept as one string. ProgrammingFilter matches this column with LIKE '%id%', so a
     * plenary matches whenever its id appears anywhere inside the text.
     */
    public String plenary;
    /**
     * ProgrammingFilter compares this with day = ?, so it must equal the selected day string
     * exactly.
     */
    public String day;
    public String hour;
    public String local;
    public String coverUrl;
    public boolean coverEffect;
    public String avatarUrl;
    /**
     * When only sessions with questions are wanted, ProgrammingFilter matches the has_question
     * column against the string "1".
     */
    public boolean hasQuestion;
    public boolean hasSchedule;
    public boolean hideSeeMore;
    public String headerText;
    public long headerId;
    public boolean scheduled;
    public String event;
    public boolean pendingSchedule; // Indica que o usuário favoritou a programação e está pendente enviar para o servidor

    /**
     * Returns null rather than an empty list when speakerIds is null or empty, so callers must
     * check for null. The ids are bound as arguments and never pasted into the SQL text; for
     * example "7,9" becomes speaker_id IN (?,?) with the args {"7","9"}. The database is queried
     * on every call and nothing is cached.
     */
    public List<Speaker> getSpeakers() {
        List<Speaker> speakers = null;
        if(!TextUtils.isEmpty(speakerIds)) {
            String[] ids = speakerIds.split(",");
            // One "?" per id, so "7,9" joins to "?,?". The placeholder count has to equal
            // ids.length for the binding to line up.
            List<String> values = Collections.nCopies(ids.length, "?");
            String loadValues = TextUtils.join(",", values);
            // Sugar find arguments: the where clause, the bind args, no group by, ordering by name
            // with Unicode collation, and no limit.
            speakers = Speaker.find(
                    Speaker.class,
                    "speaker_id IN (" + loadValues + ")",
                    ids, null, "name COLLATE UNICODE", null
            );
        }
        return speakers;
    }

    //region Getters/Setters
    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getProgrammingId() {
        return programmingId;
    }

    public void setProgrammingId(String programmingId) {
        this.programmingId = programmingId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescriptionHTML() {
        return descriptionHTML;
    }

    public void setDescriptionHTML(String descriptionHTML) {
        this.descriptionHTML = descriptionHTML;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public String getCustomDate() {
        return customDate;
    }

    public void setCustomDate(String customDate) {
        this.customDate = customDate;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public boolean isHasQuestion() {
        return hasQuestion;
    }

    public void setHasQuestion(boolean hasQuestion) {
        this.hasQuestion = hasQuestion;
    }

    public boolean isHasSchedule() {
        return hasSchedule;
    }

    public void setHasSchedule(boolean hasSchedule) {
        this.hasSchedule = hasSchedule;
    }

    public boolean isHideSeeMore() {
        return hideSeeMore;
    }

    public void setHideSeeMore(boolean hideSeeMore) {
        this.hideSeeMore = hideSeeMore;
    }

    public List<String> getPlenariesId() {
        return plenariesId;
    }

    public void setPlenariesId(List<String> plenariesId) {
        this.plenariesId = plenariesId;
    }

    public List<Plenary> getPlenaries() {
        return plenaries;
    }

    public void setPlenaries(List<Plenary> plenaries) {
        this.plenaries = plenaries;
    }

    public String getPlenary() {
        return plenary;
    }

    public void setPlenary(String plenary) {
        this.plenary = plenary;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public boolean isCoverEffect() {
        return coverEffect;
    }

    public void setCoverEffect(boolean coverEffect) {
        this.coverEffect = coverEffect;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getHour() {
        return hour;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public String getHeaderText() {
        return headerText;
    }

    public void setHeaderText(String headerText) {
        this.headerText = headerText;
    }

    public long getHeaderId() {
        return headerId;
    }

    public void setHeaderId(long headerId) {
        this.headerId = headerId;
    }

    public boolean isScheduled() {
        return scheduled;
    }

    public void setScheduled(boolean scheduled) {
        this.scheduled = scheduled;
    }

    public boolean isPendingSchedule() {
        return pendingSchedule;
    }

    public void setPendingSchedule(boolean pendingSchedule) {
        this.pendingSchedule = pendingSchedule;
    }

    public String getSpeakerIds() {
        return speakerIds;
    }

    public void setSpeakerIds(String speakerIds) {
        this.speakerIds = speakerIds;
    }


    public String getLocal() {
        return local;
    }

    public void setLocal(String local) {
        this.local = local;
    }

    //endregion
}
