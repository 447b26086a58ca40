/*
 * Status code and parsed data passed to FailureListener.onResponse.
 */
package org.jalnobex;

public class Response<T> {

    public int code;
    public T data;

    public Response() {
    }

    public Response(int code, T data) {
        this.code = code;
        this.data = data;
    }
}
