package org.welmero.file;

import java.util.Comparator;

import org.welmero.bean.RemoteConfigUpdateBean;

class ModuleNameComparator implements Comparator<RemoteConfigUpdateBean.ModuleBean> {
    final RemoteModuleLoader loader;
    
    ModuleNameComparator(RemoteModuleLoader loader) {
        this.loader = loader;
    }
    
    /**
     * Orders modules by name using String.compareTo, so it is case-sensitive and a null name
     * throws NullPointerException.
     */
    @Override
    public int compare(final RemoteConfigUpdateBean.ModuleBean moduleBean, final RemoteConfigUpdateBean.ModuleBean moduleBean2) {
        return moduleBean.name.compareTo(moduleBean2.name);
    }
}
