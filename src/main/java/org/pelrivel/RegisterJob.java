/*
 * Builds the FlatBuffers registration request that AntiCheatScheduler sends. The server URL is the
 * one AntiCheatReporter stored in anticheat_pref. The body holds the request header, the current
 * time, a 0 field, the activation params and the config's dna map as string pairs, and the stored
 * device id. All nested strings, pairs and vectors are created before the root table, because
 * FlatBuffers cannot start an object while another is open.
 */
package org.pelrivel;

import android.content.Context;
import android.text.TextUtils;

import com.google.flatbuffers.FlatBufferBuilder;

import java.util.Iterator;
import java.util.Map;

import org.bridevo.store.SharedPrefs;
import org.welmero.extention.PlanetNeptune;
import org.welmero.request.FlatRequest;
import org.welmero.schema.flat.tables.ParamPair;
import org.welmero.schema.flat.tables.RegisterRequest;
import org.welmero.schema.flat.tables.StringPair;

class RegisterJob extends FlatRequest {
    /**
     * Values are sent as decimal strings; a null or empty map writes no params vector.
     */
    final Map<String, Integer> params;

    public RegisterJob(Context context, Map<String, Integer> params) {
        super(context, "REG", null);
        this.params = params;
    }

    @Override
    public byte getRequestType() {
        return 6;
    }

    @Override
    public String getServerUrl() {
        // Null when AntiCheatReporter has not stored a URL.
        return SharedPrefs.getString(getContext(), "anticheat_pref", "key_register_url", null);
    }

    @Override
    public boolean buildBody(FlatBufferBuilder fbb) {
        Context context = getContext();
        // Built first because its offset is an argument to the root table created at the end.
        int headerOffset = createRequestHeader(fbb);
        // The id is read from the preferences file named after the package plus _dna, with an
        // empty default, so a missing id is sent as an empty string.
        String did = SharedPrefs.getString(context, context.getPackageName() + "_dna", "device_id", "");
        if (TextUtils.isEmpty(did)) {
            // Fall back to reading the raw preferences file, again with an empty-string default.
            did = context.getSharedPreferences(context.getPackageName() + "_dna", Context.MODE_MULTI_PROCESS).getString("device_id", "");
        }
        Map<String, String> dna = PlanetNeptune.getInstance().getConfig().getDnaMap();
        int dnaOffset = 0;
        // With no dna entries the offset stays 0, which leaves the vector out of the table.
        if (dna != null && dna.size() > 0) {
            // Each pair's key and value strings are created before the pair table, and every pair
            // before the vector that lists their offsets.
            int[] dna_off = new int[dna.size()];
            int i = 0;
            for (Map.Entry<String, String> entry : dna.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                int keyOffset = fbb.createString(key);
                int valueOffset = fbb.createString(value);
                dna_off[i] = StringPair.createStringPair(fbb, keyOffset, valueOffset);
                i++;
            }
            dnaOffset = RegisterRequest.createDnaVector(fbb, dna_off);
        }
        // buildParams and createString(did) run while the arguments are evaluated, so they
        // finish before the table begins, as FlatBuffers requires.
        RegisterRequest.finishRegisterRequestBuffer(fbb, RegisterRequest.createRegisterRequest(fbb, headerOffset, System.currentTimeMillis(), 0, buildParams(fbb), fbb.createString(did), dnaOffset));
        complete(fbb, null);
        return true;
    }

    private int buildParams(FlatBufferBuilder fbb) {
        if (this.params != null) {
            int size = this.params.size();
            // An empty map returns 0, the same as a null one.
            if (size <= 0) {
                return 0;
            }
            int[] param_off = new int[size];
            Iterator<Map.Entry<String, Integer>> iterator = this.params.entrySet().iterator();
            int i = 0;
            // Stops after size entries even if the iterator has more, so i never runs past
            // param_off.
            while (i < size && iterator.hasNext()) {
                Map.Entry<String, Integer> entry = iterator.next();
                String key = entry.getKey();
                // Example: an Integer 3 becomes the string 3, and a null value becomes the string
                // null.
                String value = String.valueOf(entry.getValue());
                int keyOffset = fbb.createString(key);
                int valueOffset = fbb.createString(value);
                param_off[i] = ParamPair.createParamPair(fbb, keyOffset, valueOffset);
                i++;
            }
            return RegisterRequest.createParamsVector(fbb, param_off);
        }
        return 0;
    }
}
