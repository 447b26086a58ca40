package org.obvabex.common.sp;

/**
 * Holds one cached value together with the int type code it was stored with.
 */
class MemoryCache {

    int type = 0;
    Object data;

    public MemoryCache(int type, Object data) {
        this.type = type;
        this.data = data;
    }
}
