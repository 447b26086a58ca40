/*
 * Watches the broadcast sent when system dialogs close and turns its "reason" extra into home-key
 * and recent-apps callbacks. register and unregister bracket the receiver's lifetime on the given
 * context. The registered flag keeps unregister from calling the platform when nothing is
 * registered. The nested receiver reads the listener from its owner on each broadcast, so
 * setListener may be called before or after register.
 */
package org.welberia.callshow.module;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class HomeKeyWatcher {

    private Context context;
    private IntentFilter filter;
    private DialogReceiver receiver;
    private HomeKeyListener listener;
    private boolean registered = false;

    public HomeKeyWatcher(Context context) {
        this.context = context;
        receiver = new DialogReceiver(this);
        filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    }

    public void setListener(HomeKeyListener listener) {
        this.listener = listener;
    }

    public void register() {
        if (receiver != null) {
            // The flag is set before the platform call, so it is already true if registerReceiver
            // throws.
            registered = true;
            context.registerReceiver(receiver, filter);
        }
    }

    public void unregister() {
        if (receiver != null && registered) {
            context.unregisterReceiver(receiver);
            // Cleared only after a successful unregister, which allows a later register call.
            registered = false;
        }
    }

    public interface HomeKeyListener {

        public void onHomeKey();

        public void onRecentApps();

    }

    /**
     * Static nested class with an explicit owner reference, so the receiver holds no implicit
     * outer instance.
     */
    private static class DialogReceiver extends BroadcastReceiver {

        private HomeKeyWatcher owner;

        private DialogReceiver(HomeKeyWatcher owner) {
            this.owner = owner;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra("reason");
                // A broadcast with no reason or another reason is ignored, as is every broadcast
                // while no listener is set.
                if (reason != null && owner.listener != null) {
                    if (reason.equals("homekey")) {
                        owner.listener.onHomeKey();
                    } else if (reason.equals("recentapps")) {
                        owner.listener.onRecentApps();
                    }
                }
            }
        }

    }

}
