package br.com.qx3.sunset.service.result;

/**
 * Scheduling listener that relies only on the inherited ResultParent callbacks.
 */
public interface ResultScheduling extends ResultParent {

}
