/*
 * Sets the network key "google" and TYPE_GOOGLE, which the base activity stamps on the returned
 * account.
 */
package br.com.qx3.sunset.view.login.social_network;

import br.com.qx3.sunset.model.UserSocialNetwork;

/** Signs in with Google. */
public class GoogleLogin extends SocialNetworkLogin {

    public GoogleLogin() {
        super("google", UserSocialNetwork.TYPE_GOOGLE);
    }
}
