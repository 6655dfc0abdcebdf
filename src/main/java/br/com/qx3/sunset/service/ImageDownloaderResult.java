package br.com.qx3.sunset.service;

/**
 * A callback pair with no arguments, one for a finished download and one for an error.
 */
public interface ImageDownloaderResult {

    public void success();
    public void onError();

}
