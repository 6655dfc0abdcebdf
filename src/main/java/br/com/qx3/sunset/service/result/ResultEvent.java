/*
 * Listener for event requests; it adds nothing to the ResultParent callbacks.
 */
package br.com.qx3.sunset.service.result;

public interface ResultEvent extends ResultParent {

}
