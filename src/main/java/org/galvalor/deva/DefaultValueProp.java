package org.galvalor.deva;

import android.content.Context;

import org.obvabex.common.env.BasicProp;

/**
 * The built-in default values of config keys, read from default_value.prop (a downloaded copy
 * first, else the bundled asset); a key it lacks gives null.
 */
public class DefaultValueProp extends BasicProp {

    private static DefaultValueProp instance;

    private DefaultValueProp(Context context) {
        super(context, "default_value.prop");
    }

    public static synchronized DefaultValueProp getInstance(Context context) {
        if (instance == null) {
            instance = new DefaultValueProp(context.getApplicationContext());
        }
        return instance;
    }
}
