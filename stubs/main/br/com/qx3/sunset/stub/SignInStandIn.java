package br.com.qx3.sunset.stub;

import br.com.qx3.sunset.model.UserSocialNetwork;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/**
 * Stands in for the Facebook, Google and LinkedIn sign-in SDKs. It hands the login screens the
 * account signed in on the device for a network, read from the JSON file named by the system
 * property sunset.data: "device" -> "socialAccounts" -> "facebook" | "google" | "linkedin", each
 * {firstName, lastName, email, token, pictureUrl, userSocialId, profileUrl}. Null when there is none.
 */
public class SignInStandIn {

    public static UserSocialNetwork getAccount(String network) {
        String path = System.getProperty("sunset.data");
        if (path == null) {
            return null;
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8)) {
            JsonObject device = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("device");
            JsonObject accounts = device != null ? device.getAsJsonObject("socialAccounts") : null;
            JsonElement account = accounts != null ? accounts.get(network) : null;
            return account != null ? new Gson().fromJson(account, UserSocialNetwork.class) : null;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
