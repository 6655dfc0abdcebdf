/*
 * Sends schedule and cancel-schedule requests for a programming item through the Retrofit API and
 * reports the outcome to an optional callback. Both methods mark the item as pending in the
 * schedule controller before the call. They clear that mark only when the server's JSON answer has
 * a true Result. A false result, an unreadable body or a network failure leaves the item pending
 * and calls fail.
 */
package br.com.qx3.sunset.service.firebase.my_schedule;

import android.content.Context;
import android.util.Log;

import br.com.qx3.sunset.controller.my_schedule.ControllerMySchedule;
import br.com.qx3.sunset.utils.RetrofitUtils;

import java.util.HashMap;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ServiceMySchedule {

    /**
     * params go to the API call as they are. updateResult may be null, in which case the outcome
     * shows only in the pending mark.
     */
    public static void schedule(Context context, final String itemId, HashMap<String, String> params, final UpdateResult updateResult) {

        final ControllerMySchedule controllerMySchedule = new ControllerMySchedule(context);
        // The mark is set before enqueueing, so the item counts as pending while the request is in
        // flight.
        controllerMySchedule.setPendingScheduled(itemId);

        Call<ResponseBody> call = RetrofitUtils.configRetrofitApi(context).scheduleProgramming(params);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                boolean success = requestSuccess(response);
                if (success) {
                    controllerMySchedule.removePendingScheduled(itemId);
                    if (updateResult != null) updateResult.success();
                } else {
                    if (updateResult != null) updateResult.fail();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (updateResult != null) updateResult.fail();
            }
        });
    }

    /**
     * Same flow as schedule, but against the cancel endpoint; both directions use the same pending
     * mark.
     */
    public static void cancelSchedule(Context context, final String itemId, HashMap<String, String> params, final UpdateResult updateResult) {

        final ControllerMySchedule controllerMySchedule = new ControllerMySchedule(context);
        controllerMySchedule.setPendingScheduled(itemId);

        Call<ResponseBody> call = RetrofitUtils.configRetrofitApi(context).cancelScheduleProgramming(params);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                boolean success = requestSuccess(response);
                if (success) {
                    controllerMySchedule.removePendingScheduled(itemId);
                    if (updateResult != null) updateResult.success();
                } else {
                    if (updateResult != null) updateResult.fail();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (updateResult != null) updateResult.fail();
            }
        });

    }

    /**
     * Reads the body as a JSON object and returns its Result boolean. A null response or body, a
     * body that is not JSON, or a missing or non-boolean Result all give false, because the
     * exception is caught.
     */
    private static boolean requestSuccess(Response<ResponseBody> response) {
        try {
            if (response != null && response.body() != null) {
                // string() reads the whole response body, so the body is consumed here.
                JSONObject jsonObject = new JSONObject(response.body().string());
                Log.d("RESULT", jsonObject.toString());
                return jsonObject.getBoolean("Result");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return  false;
    }

    public interface UpdateResult {
        void success();
        void fail();
    }

}
