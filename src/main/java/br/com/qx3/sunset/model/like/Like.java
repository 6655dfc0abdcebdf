package br.com.qx3.sunset.model.like;

import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;

import java.io.Serializable;

public class Like extends SugarRecord implements Serializable {

    /**
     * Gson reads these JSON keys into fields with different names, for example "IsLiked" into
     * isLike.
     */
    @SerializedName("PublicationId")
    public String feedId;
    @SerializedName("Date")
    public String date;
    @SerializedName("IsLiked")
    public boolean isLike;
    @SerializedName("UserId")
    public String userId;
    @SerializedName("UserName")
    public String userName;


    public String likeId; // id usado para saber se o like já foi adicionado ao servidor (persistido)
    public long dateTime;
    public boolean pendingUpload; // indica se é um like que está na fila de espera para deletar ou add no servidor
    public String eventId;
}
