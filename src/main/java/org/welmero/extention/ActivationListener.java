package org.welmero.extention;

import android.content.Context;

import org.jalnobex.FailureListener;
import org.jalnobex.Response;
import org.bridevo.sharedpref.ConfigPrefs;
import org.welmero.bean.ActivationBean;

final class ActivationListener implements FailureListener<ActivationBean> {
    final Context context;
    final int versionCode;
    
    ActivationListener(final int versionCode, final Context context) {
        this.versionCode = versionCode;
        this.context = context;
    }
    
    @Override
	public void onResponse(final Response<ActivationBean> response) {
        // Stores the version code under "v" only when the response code is 0. Failures are ignored
        // and leave it unchanged.
        if (response.code == 0) {
            ConfigPrefs.setInt(this.context, "neptune", "v", this.versionCode);
        }
    }
    
    @Override
	public void onFailure(final Exception ex) {
    }
}
