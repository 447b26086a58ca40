/*
 * Builds a Response whose code starts at -1 and whose data is null, and fills it only for a
 * successful HTTP status. With code 0 it reads the activation fields into an ActivationBean. When
 * the answer carries a non-empty "id", that id is written to the "bv_ids" preferences as
 * "activation_id". The result is always wrapped in a ResponseResult, never thrown.
 */
package org.welmero.request;

import android.content.Context;
import android.text.TextUtils;

import okhttp3.Response;

import org.bridevo.sharedpref.SharedPref;
import org.jalnobex.ResponseResult;
import org.jalnobex.parser.BaseResponseParser;
import org.json.JSONObject;
import org.welmero.bean.ActivationBean;

/**
 * Reads the server's JSON answer to an activation or registration: its code and, with code 0, the
 * activation; the activation id it gives is kept for the install's reports.
 */
public class ActivationResponseParser extends BaseResponseParser<org.network.Response<ActivationBean>> {
    private final Context context;

    public ActivationResponseParser(Context context, String moduleName) {
        this.context = context;
    }

    @Override
    public ResponseResult<org.network.Response<ActivationBean>> parse(Response response) {
        // This is the value returned for a non-2xx status: code -1 and no data.
        org.network.Response<ActivationBean> result = new org.network.Response<>(-1, null);
        try {
            if (response.isSuccessful()) {
                JSONObject json = new JSONObject(response.body().string());
                // A body without "code" gives -1, the same as a failed request.
                result.code = json.optInt("code", -1);
                if (result.code == 0) {
                    ActivationBean bean = new ActivationBean();
                    // With the fallbacks, absent keys leave type, source and registerUrl null and
                    // delaySeconds 0.
                    bean.type = json.optString("type", null);
                    bean.source = json.optString("source", null);
                    bean.delaySeconds = json.optInt("delay", 0);
                    bean.registerUrl = json.optString("register_url", null);
                    result.data = bean;
                    // optString without a fallback returns "" for a missing key. The isEmpty check
                    // then skips the write, so an earlier stored id is kept.
                    String id = json.optString("id");
                    if (!TextUtils.isEmpty(id)) {
                        SharedPref.setString(context, "bv_ids", "activation_id", id);
                    }
                }
            }
        } catch (Exception e) {
            result.code = -1;
        }
        return new ResponseResult<>(result);
    }
}
