/*
 * Sets the network key "linkedin" and TYPE_LINKEDIN, which the base activity stamps on the
 * returned account.
 */
package br.com.qx3.sunset.view.login.social_network;

import br.com.qx3.sunset.model.UserSocialNetwork;

/** Signs in with LinkedIn. */
public class LinkedInLogin extends SocialNetworkLogin {

    public LinkedInLogin() {
        super("linkedin", UserSocialNetwork.TYPE_LINKEDIN);
    }
}
