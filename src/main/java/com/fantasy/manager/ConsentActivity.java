/*
 * Shows a dialog naming the data items of one module and, on OK, stores those keys as agreed
 * through ConsentManager.updateConsent. ModuleManager starts it with the module id and key list as
 * extras. The text is built from every declared module whose id matches, so a module id declared
 * under several features adds its description and items once per declaration. Any dismissal
 * finishes the activity.
 */
package com.fantasy.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.fantasy.manager.api.ConsentRequest;
import com.fantasy.manager.api.GdprModule;
import com.fantasy.manager.utils.ExposedDataUtils;

import java.util.ArrayList;

/**
 * Transparent screen of the consent module: a dialog that names the data items of a module and
 * stores the user's agreement.
 */
public class ConsentActivity extends Activity {
    /**
     * Extra keys shared with ModuleManager, which fills them when it starts this activity.
     */
    static final String EXTRA_MODULE = "module_id";
    static final String EXTRA_KEYS = "data_keys";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String moduleId = getIntent().getStringExtra(EXTRA_MODULE);
        final ArrayList<String> keys = getIntent().getStringArrayListExtra(EXTRA_KEYS);
        // Without both extras there is nothing to ask, so the activity closes without a dialog.
        if (moduleId == null || keys == null) {
            finish();
            return;
        }
        StringBuilder message = new StringBuilder();
        for (GdprModule module : ExposedDataUtils.getAllModules(this)) {
            if (!moduleId.equals(module.getModuleId())) {
                continue;
            }
            // Only the first description is shown, and an empty list adds no text.
            if (!module.getDescriptions().isEmpty()) {
                message.append(module.getDescriptions().get(0)).append('\n');
            }
            for (GdprModule.ModuleData data : module.getDataList()) {
                // Items are matched by data key but shown by display name. A requested key that no
                // declared item has is not shown, yet it is still stored as agreed on OK.
                if (keys.contains(data.dataKey)) {
                    message.append("\n- ").append(data.name);
                }
            }
        }
        // trim drops the leading newline, for example when no description exists and the text
        // begins with "\n- ".
        new AlertDialog.Builder(this)
                .setMessage(message.toString().trim())
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ConsentRequest request = new ConsentRequest();
                        request.setModuleId(moduleId);
                        // The key list from the intent is stored as received, including any keys
                        // that were not shown.
                        request.setDataKeys(keys);
                        ArrayList<ConsentRequest> requests = new ArrayList<>();
                        requests.add(request);
                        ConsentManager.updateConsent(ConsentActivity.this, requests);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // OK, Cancel and back all dismiss the dialog, so each of them ends here
                        // and closes the activity.
                        finish();
                    }
                })
                .show();
    }
}
