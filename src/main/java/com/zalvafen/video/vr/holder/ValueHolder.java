/*
 * Holds one mutable String that callers read and replace through a getter and a setter.
 */
package com.zalvafen.video.vr.holder;

public class ValueHolder {

    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
