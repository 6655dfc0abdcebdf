/*
 * Sugar ORM record of feature switches for the app. The Context constructor reads the register and
 * social-login flags from boolean resources, while the no-argument constructor leaves them false.
 */
package br.com.qx3.sunset.model.tenant;

import android.content.Context;
import android.support.annotation.NonNull;

import br.com.qx3.sunset.R;

import com.orm.SugarRecord;

import java.io.Serializable;

public class Tenant extends SugarRecord implements Serializable {

    /**
     * Starts true under both constructors, unlike the other flags, which start false; hideAboutApp
     * is never set from resources.
     */
    public boolean showProfileFirstAccess = true;

    public boolean hasRegister;

    public boolean hasSocialLogin;

    public boolean hideAboutApp;

    /**
     * No-argument constructor that Sugar ORM needs in order to build records when it loads them.
     */
    public Tenant() {

    }

    public Tenant(@NonNull Context context) {
        hasRegister = context.getResources().getBoolean(R.bool.HAS_REGISTER);
        hasSocialLogin = context.getResources().getBoolean(R.bool.HAS_LOGIN_SOCIAL_NETWORK);
    }

}
