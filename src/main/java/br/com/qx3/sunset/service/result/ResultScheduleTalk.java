package br.com.qx3.sunset.service.result;

/**
 * Listener for talk scheduling; it adds nothing to the ResultParent callbacks.
 */
public interface ResultScheduleTalk extends ResultParent {

}
