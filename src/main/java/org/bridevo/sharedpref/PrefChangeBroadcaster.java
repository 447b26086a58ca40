/*
 * Passes SharedPreferences changes on to remote listeners held in a RemoteCallbackList, for one
 * preferences name and either one key or, when key is null, every key. When a change arrives and
 * no callbacks are registered, it removes itself as a listener from that SharedPreferences.
 */
package org.bridevo.sharedpref;

import android.content.SharedPreferences;
import android.os.RemoteCallbackList;

class PrefChangeBroadcaster implements SharedPreferences.OnSharedPreferenceChangeListener
{
    final String prefsName;
    final String key; //key is null means listen to all keys

    final RemoteCallbackList<PrefChangeListener> callbacks = new RemoteCallbackList<PrefChangeListener>();

    public PrefChangeBroadcaster(String prefsName, String key)
    {
        this.prefsName = prefsName;
        this.key = key;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {

        if(this.key != null && !this.key.equals(key))
        {
            return;
        }

        int N = this.callbacks.beginBroadcast();
        for (int i = 0; i < N; i++) {
            try
            {
                // A callback that throws is skipped so the others still receive the change.
                callbacks.getBroadcastItem(i).onPrefChanged(prefsName, key);
            }
            catch (Exception e)
            {
            }
        }
        callbacks.finishBroadcast();

        if (N == 0)
        {
            prefs.unregisterOnSharedPreferenceChangeListener(this);
        }
    }
}
