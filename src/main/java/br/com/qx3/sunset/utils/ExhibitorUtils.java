/*
 * Starts the exhibitor detail screen with the exhibitor id as a String extra under
 * BundleUtils.PARAM_EXHIBITOR_ID.
 */
package br.com.qx3.sunset.utils;

import android.content.Context;
import android.content.Intent;

import br.com.qx3.sunset.view.fragment.profile.exhibitor.ViewProfileDetailExhibitor;

public class ExhibitorUtils {

    public static void actionOpenExhibitor(Context context, String exhibitorId) {
        Intent i = new Intent(context, ViewProfileDetailExhibitor.class);
        i.putExtra(BundleUtils.PARAM_EXHIBITOR_ID, exhibitorId);
        context.startActivity(i);
    }

}
