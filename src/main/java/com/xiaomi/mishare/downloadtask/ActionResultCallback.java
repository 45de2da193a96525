package com.xiaomi.mishare.downloadtask;

import java.util.HashMap;

/**
 * The map is null when the query never reached the device.
 */
public interface ActionResultCallback
{
    /**
     * 使用该回调接口，将Action查询操作的结果返回给请求者。
     * 
     * @param code Action查询操作返回的状态码
     * @param arguments 返回Action查询操作的结果
     */
    public abstract void onActionResult(int code, HashMap arguments);
}
