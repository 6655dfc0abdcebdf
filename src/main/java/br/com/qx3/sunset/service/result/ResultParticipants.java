package br.com.qx3.sunset.service.result;

/**
 * Listener that RequestParticipants reports to through the ResultParent callbacks.
 */
public interface ResultParticipants extends ResultParent {

}
