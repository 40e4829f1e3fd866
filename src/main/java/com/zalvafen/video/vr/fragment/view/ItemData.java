package com.zalvafen.video.vr.fragment.view;

/**
 * One row of the home JSON array: its raw JSON, its area code, and the entity an item view parsed
 * from it, kept so that a rebind skips the parse.
 */
public class ItemData {

    private final String json;
    private final int areaCode;
    private Object cachedEntity;

    public ItemData(String json, int areaCode) {
        this.json = json;
        this.areaCode = areaCode;
    }

    public String getJson() {
        return json;
    }

    public int getAreaCode() {
        return areaCode;
    }

    public Object getCachedEntity() {
        return cachedEntity;
    }

    public void setCachedEntity(Object cachedEntity) {
        this.cachedEntity = cachedEntity;
    }
}
