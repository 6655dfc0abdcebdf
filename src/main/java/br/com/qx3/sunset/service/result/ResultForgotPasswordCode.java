/*
 * Listener for requesting a reset code; its success callback carries a message.
 */
package br.com.qx3.sunset.service.result;

public interface ResultForgotPasswordCode extends ResultParent {

    void requestCodeSuccess(String msg);

}
