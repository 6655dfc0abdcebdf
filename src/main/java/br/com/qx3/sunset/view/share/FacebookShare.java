/*
 * Declares an Activity subclass with no members of its own.
 */
package br.com.qx3.sunset.view.share;

import android.app.Activity;

public class FacebookShare extends Activity {}
