/*
 * One titled block of a speaker's extra information, bound by Gson, holding a single Text string
 * and a list of Texts.
 */
package br.com.qx3.sunset.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PanelistMoreInfoItem implements Serializable {

    @SerializedName("Text")
    public String description;

    @SerializedName("Title")
    public String title;

    @SerializedName("Texts")
    public List<String> texts;

}
