/*
 * Adds a generic tabs value of type T1 to LableStaticArea, with plain accessors.
 */
package com.zalvafen.video.vr.beans.staticbean;

public class TabLableStaticEntity<T1, L1, L2, M, T> extends LableStaticArea<L1, L2, M, T> {
    private T1 tabs;

    public T1 getTabs() {
        return tabs;
    }

    public void setTabs(T1 tabs) {
        this.tabs = tabs;
    }
}
