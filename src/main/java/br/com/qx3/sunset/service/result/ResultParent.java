/*
 * Shared outcome callbacks; finishSave takes a RequestViewResult code such as VIEW_PARTICIPANTS.
 */
package br.com.qx3.sunset.service.result;

public interface ResultParent {

    void withoutUpdate();

    void onError(String msg);

    void noConnection();

    void unauthorized();

    void onCancelled();

    void finishSave(int result);

}
