/*
 * Listener for home requests; it declares no methods beyond ResultParent's.
 */
package br.com.qx3.sunset.service.result;

public interface ResultHome extends ResultParent {

}
