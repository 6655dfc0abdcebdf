/*
 * Retrofit service interface for the app's HTTP calls: password change, feed publications and
 * moderation, profile photo and data, and personal agenda items. Each method returns a
 * Call<ResponseBody>, so the caller reads the raw body and the status itself. Form-encoded methods
 * send every map entry as a form field. Multipart methods send a file part plus named text parts.
 * Paths begin with a slash, so Retrofit resolves them against the host root of the base URL.
 */
package br.com.qx3.sunset.service.request;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.HTTP;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;

public interface ApiEndpointInterface {
    /**
     * Object values in the map are turned into field text by Retrofit's string conversion.
     */
    @FormUrlEncoded
    @PUT("/api/Logins/Put")
    Call<ResponseBody> changePassword(@FieldMap Map<String, Object> fields);

    // region Feed
    @Multipart
    @POST("/api/Publications/Post")
    Call<ResponseBody> uploadFileFeed(@Part MultipartBody.Part file,
                                      @Part("eventid") RequestBody eventId,
                                      @Part("Text") RequestBody text,
                                      @Part("PublicationId") RequestBody publicationId);

    @FormUrlEncoded
    @POST("/api/Publications/SendPublication")
    Call<ResponseBody> uploadTextFeed(@FieldMap Map<String, String> fields);

    @FormUrlEncoded
    @POST("/api/Publications/Moderate")
    Call<ResponseBody> uploadModerateFeed(@FieldMap Map<String, Object> fields);

    // endregion

    // region Profile
    @Multipart
    @POST("/api/Document/UploadProfile")
    Call<ResponseBody> uploadProfile(@Part MultipartBody.Part file);

    @FormUrlEncoded
    @POST("/api/Registrations/UpdateUser")
    Call<ResponseBody> updateProfile(@FieldMap Map<String, String> fields);
    // endregion

    // region Schedule
    @FormUrlEncoded
    @POST("/api/Schedules/AddItemToMyAgenda")
    Call<ResponseBody> scheduleProgramming(@FieldMap Map<String, String> fields);

    @FormUrlEncoded
    @HTTP(method = "DELETE", path = "/api/Schedules/RemoveItemFromMyAgenda", hasBody = true)
    Call<ResponseBody> cancelScheduleProgramming(@FieldMap Map<String, String> fields);
    // endregion
}
