package org.welmero.stat;

import java.util.Comparator;

import org.welmero.bean.BaseModuleBean;

public final class BaseModuleNameComparator implements Comparator<BaseModuleBean> {
    /**
     * Case-sensitive ordering by name; a null name throws NullPointerException.
     */
    @Override
    public int compare(final BaseModuleBean baseModuleBean, final BaseModuleBean baseModuleBean2) {
        return baseModuleBean.name.compareTo(baseModuleBean2.name);
    }
}
