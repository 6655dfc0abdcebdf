package br.com.qx3.sunset.view.login.social_network;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import br.com.qx3.sunset.model.UserSocialNetwork;
import br.com.qx3.sunset.stub.SignInStandIn;

/**
 * Signs in with LinkedIn and returns the account as the "User" extra with RESULT_OK, or RESULT_CANCELED
 * when no account is signed in.
 */
public class LinkedInLogin extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        UserSocialNetwork user = SignInStandIn.getAccount("linkedin");
        if (user != null) {
            user.socialType = UserSocialNetwork.TYPE_LINKEDIN;
            Intent intent = new Intent();
            intent.putExtra("User", user);
            setResult(RESULT_OK, intent);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
