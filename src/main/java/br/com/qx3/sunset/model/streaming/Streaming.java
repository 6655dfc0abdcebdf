/*
 * Sugar ORM record for a streamed video, filled by Gson from the @SerializedName keys. contentId
 * has no such annotation, so Gson matches it only by its field name.
 */
package br.com.qx3.sunset.model.streaming;

import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;

import java.io.Serializable;

public class Streaming extends SugarRecord implements Serializable {

    /**
     * The ContentGenericValueId key is kept as streamingId, apart from the id that Sugar keeps for
     * the row.
     */
    @SerializedName("ContentGenericValueId")
    public String streamingId;

    public String contentId;

    @SerializedName("Title")
    public String title;

    @SerializedName("Description")
    public String description;

    @SerializedName("Video")
    public String url;

    @SerializedName("Position")
    public int position;

    @SerializedName("Thumb")
    public String thumb;

    @SerializedName("CreatedDate")
    public String createdDate;

    @SerializedName("Author")
    public String author;

}
