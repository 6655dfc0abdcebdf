/*
 * Reads settings stored as app resources: a tenant id string and four boolean switches. Each
 * getter looks its value up on every call, and a missing resource makes Resources throw
 * NotFoundException.
 */
package br.com.qx3.sunset.utils;

import android.content.Context;
import android.support.annotation.NonNull;

import br.com.qx3.sunset.R;

public class BuildConfigUtils {

    public static String getTenantId(@NonNull Context context) {
        // getString already returns a String, so valueOf yields the same text.
        return String.valueOf(context.getResources().getString(R.string.TENANT_ID));
    }

    public static boolean hasCPD(@NonNull Context context) {
        return context.getResources().getBoolean(R.bool.HAS_CPD);
    }

    public static boolean hasAuthorization(@NonNull Context context) {
        return context.getResources().getBoolean(R.bool.HAS_AUTHORIZATION);
    }

    public static boolean hasSchedulingOpenSubjects(@NonNull Context context) {
        return context.getResources().getBoolean(R.bool.HAS_SCHEDULING_OPEN_SUBJECTS);
    }

    public static boolean companyRequiredRegister(@NonNull Context context) {
        return context.getResources().getBoolean(R.bool.COMPANY_REQUIRED_REGISTER);
    }

}
