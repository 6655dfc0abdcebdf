/*
 * Callback contract the login and social-registration tasks use to report each outcome to the
 * caller on the main thread.
 */
package br.com.qx3.sunset.service.login;

import br.com.qx3.sunset.model.UserSocialNetwork;
import br.com.qx3.sunset.model.user.User;

public interface LoginServiceResult {
    void success(User user, boolean fromSocialNetwork);
    void successRegisterUserSocialNetwork(UserSocialNetwork userSocialNetwork);
    void userNotExist();
    void userSocialNetworkNotExist(UserSocialNetwork userSocialNetwork);
    void authenticationFailed(String detailsMessage);
    void noConnection();
    void onCancelled();
}
