/*
 * Builds a new Retrofit API on each call. The user token is read once at build time and attached
 * to every request by an OkHttp interceptor, bodies are parsed with Gson, and callbacks are posted
 * to a main-looper handler.
 */
package br.com.qx3.sunset.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import br.com.qx3.sunset.controller.user.ControllerUser;
import br.com.qx3.sunset.service.request.ApiEndpointInterface;

import java.io.IOException;
import java.util.concurrent.Executor;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit client on the host root of api_path (the interface paths are absolute), sending the
 * X-EventAccess-Token header like RequestUtils. Callbacks run on the main thread.
 */
public class RetrofitUtils {

    public static ApiEndpointInterface configRetrofitApi(Context context) {
        // The token is read only here, so a changed token reaches only clients built after the
        // change.
        final String token = new ControllerUser(context).getToken();

        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request.Builder builder = chain.request().newBuilder();
                        // Without a token, requests go out with no header rather than an empty
                        // one.
                        if (!TextUtils.isEmpty(token)) {
                            // header() replaces any value the request already had for this name.
                            builder.header("X-EventAccess-Token", token);
                        }
                        return chain.proceed(builder.build());
                    }
                })
                .build();

        final Handler handler = new Handler(Looper.getMainLooper());

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(HttpUrl.get(ApiUtils.getApiPath(context)).resolve("/"))
                .client(client)
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable runnable) {
                        // Posting to the main looper's handler is what moves Retrofit callbacks
                        // onto the UI thread.
                        handler.post(runnable);
                    }
                })
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        return retrofit.create(ApiEndpointInterface.class);
    }
}
