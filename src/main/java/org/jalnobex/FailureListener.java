/*
 * Receives either the parsed response or the exception that ended a request.
 */
package org.jalnobex;

public interface FailureListener<T> {

    void onResponse(Response<T> response);

    void onFailure(Exception e);
}
