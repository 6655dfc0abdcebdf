/*
 * A FileProvider subclass that adds no members, so all of its behaviour is inherited.
 */
package br.com.qx3.sunset.provider;

import android.support.v4.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
