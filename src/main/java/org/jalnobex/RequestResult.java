package org.jalnobex;

/**
 * How a request ended: the HTTP status (-1 without an answer), an error code and the error.
 */
public class RequestResult {

    public final int statusCode;
    public final int errorCode;
    public final Exception error;

    public RequestResult(int statusCode, int errorCode, Exception error) {
        this.statusCode = statusCode;
        this.errorCode = errorCode;
        this.error = error;
    }
}
