package org.obvabex.common.env;

import android.content.Context;

import org.galvalor.settings.local.LocalConfigProvider;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/** Settings as the parts read them: a .prop file where BasicProp finds the latest, and a local_config override. */
public final class TestSettings {
    public static void writeProp(Context context, String name, String content) throws IOException {
        try (FileWriter writer = new FileWriter(new File(context.getFilesDir(), name))) {
            writer.write(content);
        }
    }

    /** A config value that wins over the .prop file, under its override key. */
    public static void override(Context context, String key, String value) {
        context.getSharedPreferences(LocalConfigProvider.PREFS, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }
}
