package org.network;

/**
 * The answer of a request sent through PlanetNeptune: the same code and data as org.jalnobex.Response.
 */
public class Response<T> extends org.jalnobex.Response<T> {

    public Response() {
    }

    public Response(int code, T data) {
        super(code, data);
    }
}
