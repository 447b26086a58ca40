/*
 * Lazily creates one process-wide manager that owns a PhoneCallReceiver. It registers the receiver
 * for outgoing-call and phone-state broadcasts once phone-state permission is granted, and
 * unregisters it on request. The registered flag is static, so all callers share it, and it
 * prevents a second registration.
 */
package org.welberia.callshow;

import android.Manifest;
import android.content.Context;
import android.content.IntentFilter;

import org.welberia.callshow.module.CallStateListener;
import org.welberia.callshow.module.PhoneCallReceiver;
import org.hercules.prm.PermissionHelper;

public class CallShowManager {

    private static CallShowManager instance;
    private Context context;
    private PhoneCallReceiver receiver;
    private static boolean registered;

    private CallShowManager(Context context){
        // The first caller's context decides the stored application context, and later getInstance
        // arguments are ignored.
        this.context = context.getApplicationContext();
    }

    public static CallShowManager getInstance(Context context){
        // Double-checked creation: the synchronized block lets only one thread construct the
        // instance.
        if (instance == null){
            synchronized (CallShowManager.class) {
                if (instance == null) {
                    instance= new CallShowManager(context);
                }
            }
        }
        return instance;
    }

    public boolean isRegistered(){
        return registered;
    }

    public void register(){
        if (context == null){
            return;
        }
        // Without phone-state permission this returns silently and registered stays false, so a
        // later call can try again.
        if (!registered && PermissionHelper.getInstance(context).hasPermissions(new String[]{Manifest.permission.READ_PHONE_STATE})){
            registered = true;
            this.receiver = new PhoneCallReceiver();
            // The listener is attached before registerReceiver, so the receiver already has it
            // when broadcasts start.
            receiver.setCallStateListener(new CallStateListener(this.context));
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.intent.action.NEW_OUTGOING_CALL");
            intentFilter.addAction("android.intent.action.PHONE_STATE");

            context.registerReceiver(receiver, intentFilter);

        }
    }



    public void unregister(){
        // If unregisterReceiver throws, the exception is printed and both registered and receiver
        // keep their values.
        try {
            if (context != null){
                if (receiver != null)
                    context.unregisterReceiver(receiver);
                registered = false;
            }
            receiver = null;
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public void release(){
        unregister();
    }
}
