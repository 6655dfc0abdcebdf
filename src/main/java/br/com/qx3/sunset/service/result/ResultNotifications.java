/*
 * Listener that RequestNotifications reports to through the inherited ResultParent callbacks.
 */
package br.com.qx3.sunset.service.result;

public interface ResultNotifications extends ResultParent {

}
