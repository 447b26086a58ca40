/*
 * A BaseRequest whose URL and query parameters come straight from its constructor. When a JSON
 * body is given, configRequest turns the request into a POST of that body. The nested Parser turns
 * any answer into a Response<JSONObject>. For a successful status that Response holds the whole
 * JSON object, with its "code" copied out.
 */
package org.welmero.request;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.jalnobex.BaseRequest;
import org.jalnobex.ResponseResult;
import org.jalnobex.parser.BaseResponseParser;
import org.json.JSONObject;
import org.network.Response;

/**
 * A request of the core to its server: a GET with query parameters, or a POST of a JSON body. Its
 * parser reads the JSON answer, whose "code" is 0 on success.
 */
public class JsonRequest extends BaseRequest {
    private final String url;
    private final Map<String, String> params;
    private final JSONObject body;

    /**
     * params and body may each be null. A null body leaves the HTTP method to the base
     * configuration.
     */
    public JsonRequest(String url, Map<String, String> params, JSONObject body) {
        this.url = url;
        this.params = params;
        this.body = body;
    }

    @Override
    public String getServerUrl() {
        return url;
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }

    @Override
    public void configRequest(Request.Builder builder) {
        // The base setup runs first, so the post call below replaces whatever method the base set.
        super.configRequest(builder);
        if (body != null) {
            // toString gives compact JSON. With no charset in the media type, OkHttp encodes the
            // string as UTF-8.
            builder.post(RequestBody.create(MediaType.parse("application/json"), body.toString()));
        }
    }

    /**
     * Data is kept even when the code is not 0, so callers can read an error answer's other
     * fields.
     */
    public static class Parser extends BaseResponseParser<Response<JSONObject>> {
        @Override
        public ResponseResult<Response<JSONObject>> parse(okhttp3.Response response) {
            Response<JSONObject> result = new Response<>(-1, null);
            try {
                if (response.isSuccessful()) {
                    result.data = new JSONObject(response.body().string());
                    // A body such as {"code":2,"msg":"x"} gives code 2 with the whole object as
                    // data; a body without "code" gives -1.
                    result.code = result.data.optInt("code", -1);
                }
            } catch (Exception e) {
                // When the body is not JSON, data stays null and the code is -1.
                result.code = -1;
            }
            return new ResponseResult<>(result);
        }
    }
}
