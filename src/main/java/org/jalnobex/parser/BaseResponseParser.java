/*
 * Turns an OkHttp response into the typed result that HttpClient returns.
 */
package org.jalnobex.parser;

import okhttp3.Response;

import org.jalnobex.ResponseResult;

public abstract class BaseResponseParser<T> {

    public abstract ResponseResult<T> parse(Response response);
}
