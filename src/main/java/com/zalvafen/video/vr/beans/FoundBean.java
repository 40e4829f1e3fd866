/*
 * Holds the Found page's rows as parsed from the server. Each row is a static entry extended with
 * an id, an open type, an open flag and the block it belongs to.
 */
package com.zalvafen.video.vr.beans;

import com.zalvafen.video.vr.beans.staticbean.StaticBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The Found page: its rows, grouped into blocks by blockId.
 */
public class FoundBean {

    /**
     * Starts empty so a freshly built bean returns a list, not null; setData can replace it with
     * any list, null included.
     */
    private List<FoundItem> data = new ArrayList<FoundItem>();

    public List<FoundItem> getData() {
        return data;
    }

    public void setData(List<FoundItem> data) {
        this.data = data;
    }

    /** A row of the Found page; it opens through its click type. */
    public class FoundItem extends StaticBean {

        /**
         * FoundItem is a non-static inner class, so creating one directly needs an enclosing
         * FoundBean; fields missing from the JSON stay 0.
         */
        private int id;
        private int openType;
        private int isOpen;
        private int blockId;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getOpenType() {
            return openType;
        }

        public void setOpenType(int openType) {
            this.openType = openType;
        }

        public int getIsOpen() {
            return isOpen;
        }

        public void setIsOpen(int isOpen) {
            this.isOpen = isOpen;
        }

        public int getBlockId() {
            return blockId;
        }

        public void setBlockId(int blockId) {
            this.blockId = blockId;
        }
    }
}
