package br.com.qx3.sunset.view.login.social_network;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import br.com.qx3.sunset.model.UserSocialNetwork;
import br.com.qx3.sunset.stub.SignInStandIn;

/**
 * Signs in with one social network and returns the account as the "User" extra with RESULT_OK, or
 * RESULT_CANCELED when no account is signed in.
 */
abstract class SocialNetworkLogin extends AppCompatActivity {

    private final String network;
    private final int socialType;

    SocialNetworkLogin(String network, int socialType) {
        this.network = network;
        this.socialType = socialType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        UserSocialNetwork user = SignInStandIn.getAccount(network);
        if (user != null) {
            user.socialType = socialType;
            Intent intent = new Intent();
            intent.putExtra("User", user);
            setResult(RESULT_OK, intent);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
