package br.com.qx3.sunset.service.result;

/**
 * Listener that RequestStreaming reports to through the ResultParent callbacks.
 */
public interface ResultStreaming extends ResultParent {

}
