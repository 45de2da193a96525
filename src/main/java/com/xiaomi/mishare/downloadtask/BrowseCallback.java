package com.xiaomi.mishare.downloadtask;

import java.util.List;

/**
 * Implemented by whoever starts a BrowseTask.
 */
public interface BrowseCallback
{
    /**
     * 使用该回调接口，将Browse操作的结果返回给请求者。
     * 
     * @param code Browse操作返回的状态码
     * @param container Browse操作请求的容器媒体项
     * @param items Browse操作的返回结果（容器媒体项的子媒体项列表）
     */
    public abstract void onBrowseResult(int code, MediaItem container, List items);
}
