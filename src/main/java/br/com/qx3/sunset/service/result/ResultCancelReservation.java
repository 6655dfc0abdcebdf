/*
 * Cancellation listener; its success callback receives the affected day as text.
 */
package br.com.qx3.sunset.service.result;

public interface ResultCancelReservation extends ResultParent {

    void onCancelSuccess(String day);

}
