/*
 * Abstract base for one call-screen module. It keeps the context and an optional close listener.
 * Subclasses supply separate call and ad views and react to contact info, a loaded native ad, call
 * end, refresh and dismiss.
 */
package org.welberia.callshow.module;

import android.content.Context;
import android.view.View;

import org.welberia.callshow.model.ContactInfo;
import org.galvalor.stark.nativeads.NativeAd;

public abstract class BaseModule {
    protected Context context;

    public BaseModule(Context context) {
        this.context = context;
    }

    private ModuleListener listener;

    // 设置监听
    public void setListener(ModuleListener listener) {
        this.listener = listener;
    }

    // 通知关闭
    public void notifyClosed() {
        if (listener != null) {
            // Fires only when a listener has been set. A null listener makes this a no-op.
            listener.onClosed();
        }
    }

    // 获取视图
    public View getView() {
        // Subclasses that do not override this expose no combined view.
        return null;
    }

    // 各个模块需要实现的方法
    public abstract View getCallView();
    
    public abstract View getAdView();

    public abstract void showCallInfo(ContactInfo contactInfo);

    public abstract void showAd(NativeAd nativeAd);

    public abstract void onCallEnd();

    public abstract void refresh();

    public abstract void dismiss();
}
