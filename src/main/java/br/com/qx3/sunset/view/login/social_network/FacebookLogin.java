/*
 * Sets the network key "facebook" and TYPE_FACEBOOK, which the base activity stamps on the
 * returned account.
 */
package br.com.qx3.sunset.view.login.social_network;

import br.com.qx3.sunset.model.UserSocialNetwork;

/** Signs in with Facebook. */
public class FacebookLogin extends SocialNetworkLogin {

    public FacebookLogin() {
        super("facebook", UserSocialNetwork.TYPE_FACEBOOK);
    }
}
