/*
 * Password-change listener; its success callback carries a message string.
 */
package br.com.qx3.sunset.service.result;

public interface ResultForgotPasswordChange extends ResultParent {

    void changePasswordSuccess(String msg);

}
