package org.welmero.api;

import java.util.List;

import org.welmero.bean.ActivationBean;
import org.welmero.bean.RemoteConfigUpdateBean;

/**
 * Hears the core's events: activation, config and file updates.
 */
public interface NeptuneListener {

    void onActivateSuccess(ActivationBean bean);

    void onRemoteConfigUpdate(RemoteConfigUpdateBean bean);

    void onFileUpdate(String name, String path);

    void onRemoteGlobalConfigUpdate(List configs);
}
