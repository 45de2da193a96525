/*
 * Runs a named RemoteControl action on a device with caller-supplied input arguments off the UI
 * thread. It reports only a status code to a RemoteControlCallback, together with the action name
 * and argument map it was given. doInBackground resolves the service and action, copies each map
 * entry into the matching input argument, posts the call and returns the code as an Integer.
 * onPostExecute unboxes that Integer for the callback. Unlike ActionQueryTask it collects no
 * output values.
 */
package com.xiaomi.mishare.downloadtask;

import android.os.AsyncTask;

import com.xiaomi.mishare.log.MiLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.cybergarage.upnp.Action;
import org.cybergarage.upnp.Argument;
import org.cybergarage.upnp.ArgumentList;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.Service;
import org.cybergarage.upnp.UPnPStatus;

final class RemoteActionTask extends AsyncTask 
{

    private String actionName;
    private HashMap arguments;
    private Device device;
    private RemoteControlCallback callback;

    public RemoteActionTask(FileShareClient client, Device device, String actionName, HashMap arguments, RemoteControlCallback callback)
    {
        this.device = device;
        this.actionName = actionName;
        this.arguments = arguments;
        this.callback = callback;
    }

    @Override
    protected final Object doInBackground(Object... params)
    {
        // Status is 401 without a device, 501 when the service or action is absent or the Result
        // is unreadable, the device's Result value on success, otherwise the UPnP error code.
        int retCode = 200;
        if (device == null)
        {
            MiLog.error("SelectedDevice is null");
            return new Integer(401);
        }
        
        /** 获取设备的RemoteControl服务 */
        Service remoteControlService = device.getService("urn:schemas-upnp-org:service:RemoteControl:1");
        if (null == remoteControlService)
        {
            MiLog.error("no service for RemoteController");
            return new Integer(501);
        }
        
        /** 根据Action名称，获得服务里具体的Action. */
        Action remoteAction = remoteControlService.getAction(this.actionName);
        if (null == remoteAction)
        {
            MiLog.error("action for Remote Control is null");
            return new Integer(501);
        }
        
        /** 构造Action请求参数 */
        if (this.arguments != null)
        {
            ArgumentList args = remoteAction.getInputArgumentList();
            Iterator it = this.arguments.entrySet().iterator();
            
            while (it.hasNext()) 
            {
                Map.Entry entry = (Map.Entry) it.next();
                Argument arg = args.getArgument((String) entry.getKey());
                // Keys that name no declared input are skipped; with {"Key":"x","Bogus":"y"} only
                // Key is set if Bogus is undeclared. Keys and values are cast to String, so the
                // map must hold only Strings.
                if (arg != null)
                {
                    arg.setValue((String) entry.getValue());
                }
            }
        }
        
        /** 发起远程Action操作 */
        if (remoteAction.postControlAction())
        {
            ArgumentList outArgs = remoteAction.getOutputArgumentList();
            
            Argument resultArgument = outArgs.getArgument("Result");
            // A missing or non-numeric Result counts as a failed action.
            try
            {
                retCode = Integer.parseInt(resultArgument.getValue());
            } catch (NumberFormatException | NullPointerException e)
            {
                retCode = UPnPStatus.ACTION_FAILED;
            }
        }
        else
        {
            UPnPStatus upnpStatus = remoteAction.getControlStatus();
            retCode = upnpStatus.getCode();
            MiLog.error("Error Code = " + upnpStatus.getCode());
            MiLog.error("Error Desc = " + upnpStatus.getDescription());
        }
        
        return new Integer(retCode);
    }
    
    @Override
    public final void onPostExecute(Object result)
    {
        Integer code = (Integer)result;
        
        super.onPostExecute(code);
        
        if (callback != null)
        {
            // The callback gets the same map reference the caller passed in, so it can tell which
            // request finished.
            callback.onRemoteResult(code.intValue(), actionName, arguments);
        }
    }
    
}
