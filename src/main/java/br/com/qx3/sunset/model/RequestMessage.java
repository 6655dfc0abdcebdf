/*
 * Holds a request's result text together with its numeric status code.
 */
package br.com.qx3.sunset.model;

public class RequestMessage {

    public String result;
    public int statusCode;
}
