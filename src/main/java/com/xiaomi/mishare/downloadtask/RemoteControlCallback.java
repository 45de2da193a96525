package com.xiaomi.mishare.downloadtask;

import java.util.HashMap;

/**
 * The arguments passed back are the request map, not values returned by the device.
 */
public interface RemoteControlCallback
{
    /**
     * 使用该回调接口，将RemoteControl操作的结果返回给请求者。
     * 
     * @param code RemoteControl操作返回的状态码
     * @param actionName 请求RemoteControl操作的名称
     * @param arguments 请求RemoteControl操作的参数
     */
    public abstract void onRemoteResult(int code, String actionName, HashMap arguments);
}
