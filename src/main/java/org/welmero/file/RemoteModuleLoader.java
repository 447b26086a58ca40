/*
 * Turns the module list of the server's answer into beans that carry only a name. Along the way it
 * stores each module's interval in ModulePrefs and registers its name with the SyncManager
 * singleton. Intervals go into one editor that is committed before the sort and before any sync
 * request. Only the names that addKey accepts are passed on to requestSync, in a single call.
 */
package org.welmero.file;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import core.model.Item;
import core.remote.RemoteItemList;
import core.sync.ModulePrefs;
import org.welmero.bean.RemoteConfigUpdateBean;
import org.welmero.extention.SyncManager;

/**
 * Takes the modules of the server's answer: stores each one's sync interval, adds it to the sync
 * keys, asks a sync of the new ones, and gives them ordered by name.
 */
public class RemoteModuleLoader {
    private final Context context;

    public RemoteModuleLoader(Context context) {
        this.context = context;
    }

    public List<RemoteConfigUpdateBean.ModuleBean> load(RemoteItemList modules) {
        SyncManager manager = SyncManager.getInstance();
        List<RemoteConfigUpdateBean.ModuleBean> beans = new ArrayList<>();
        Set<String> added = new HashSet<>();
        SharedPreferences.Editor editor = ModulePrefs.getPreferences(context).edit();
        for (Item item : core.util.ItemLists.toList(modules, new ModuleNodeAccessor(this))) {
            // A value that is not a whole number, such as "15m", stores no interval for that
            // module. The module is still registered and still returned.
            try {
                ModulePrefs.putInterval(editor, item.name, Integer.parseInt(item.value));
            } catch (NumberFormatException ignore) {
            }
            // Only names for which addKey returns true go into the set for the sync request; the
            // other names still get a bean.
            if (manager.addKey(item.name)) {
                added.add(item.name);
            }
            RemoteConfigUpdateBean.ModuleBean bean = new RemoteConfigUpdateBean.ModuleBean();
            bean.name = item.name;
            beans.add(bean);
        }
        // commit writes synchronously, so the intervals are on disk before the list is sorted and
        // requestSync is called.
        editor.commit();
        Collections.sort(beans, new ModuleNameComparator(this));
        // When addKey returned false for every module, no sync is requested.
        if (!added.isEmpty()) {
            manager.requestSync(added);
        }
        return beans;
    }
}
