/*
 * Runnable that holds a registry, a preferences name, a key and a listener, so that
 * ListenerRegistry.registerListener can run with them on whatever thread executes the task.
 */
package org.bridevo.sharedpref;

class RegisterListenerTask implements Runnable
{
    final ListenerRegistry registry;
    final String prefsName;
    final String key;
    final PrefChangeListener listener;

    RegisterListenerTask(ListenerRegistry registry, String prefsName, String key, PrefChangeListener listener)
    {
        this.registry = registry;
        this.prefsName = prefsName;
        this.key = key;
        this.listener = listener;
    }

    public void run()
    {
        ListenerRegistry.registerListener(registry, this.prefsName, this.key, this.listener);
    }
}
