/*
 * Adds nothing to ControllerDefault beyond its context-taking constructor.
 */
package br.com.qx3.sunset.controller;

import android.content.Context;

public class ControllerHome extends ControllerDefault {
    public ControllerHome(Context context) {
        super(context);
    }
}
