/*
 * Listener for feed requests, using only the inherited ResultParent callbacks.
 */
package br.com.qx3.sunset.service.result;

public interface ResultFeed extends ResultParent {

}
