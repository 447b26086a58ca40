/*
 * Wraps one parsed value; HttpClient uses a null value for no answer.
 */
package org.jalnobex;

public class ResponseResult<T> {

    public final T result;

    public ResponseResult(T result) {
        this.result = result;
    }
}
