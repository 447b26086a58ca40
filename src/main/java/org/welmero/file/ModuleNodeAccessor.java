package org.welmero.file;

import core.remote.RemoteItemList;

/**
 * Same index-based view as NodeAccessor, but over a RemoteItemList instead of an ItemGroup.
 */
class ModuleNodeAccessor implements core.util.ItemLists.Accessor<RemoteItemList> {
    final RemoteModuleLoader loader;
    
    ModuleNodeAccessor(RemoteModuleLoader loader) {
        this.loader = loader;
    }
    
    @Override
	public int size(final RemoteItemList list) {
        return list.itemCount();
    }
    
    @Override
	public core.model.Item get(final RemoteItemList list, final int index) {
        return list.item(index);
    }
}
