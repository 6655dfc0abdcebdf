/*
 * Empty marker type; unlike its siblings, it does not extend ResultParent.
 */
package br.com.qx3.sunset.service.result;

public interface ResultDownloadImage {

}
