package br.com.qx3.sunset.service;

/**
 * Callbacks that RequestService uses to report how an HTTP request ended. Each one receives the
 * RequestViewResult given to that RequestService, so the implementer can pass the outcome on to
 * that view.
 */
public interface RequestControllerResult {

    public void postResult(RequestViewResult requestViewResult, String result);
    public void onCancelled(RequestViewResult requestViewResult);
    public void unauthorized(RequestViewResult requestViewResult);
    public void noConnection(RequestViewResult requestViewResult);
    public void onError(RequestViewResult requestViewResult, String errorMessage);

}
