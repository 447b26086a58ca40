package org.welmero.file;

/**
 * Exposes an ItemGroup's items by index so ItemLists can walk them generically.
 */
class NodeAccessor implements core.util.ItemLists.Accessor<core.model.ItemGroup> {
    final NodeTreeLoader loader;
    
    NodeAccessor(NodeTreeLoader loader) {
        this.loader = loader;
    }
    
    @Override
	public int size(final core.model.ItemGroup list) {
        return list.itemCount();
    }
    
    @Override
	public core.model.Item get(final core.model.ItemGroup list, final int index) {
        return list.item(index);
    }
}
