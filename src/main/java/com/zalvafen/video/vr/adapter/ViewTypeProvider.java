package com.zalvafen.video.vr.adapter;

/**
 * Mirrors the adapter view-type pair so a list can choose a layout per index.
 */
public interface ViewTypeProvider
{
    /**
     * 返回View 类型总数
     */
    public int getViewTypeCount();

    /**
     * 根据索引获取类型
     * 
     * @param index
     */
    public int getItemViewType(int index);

}
