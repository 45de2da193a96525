/*
 * Runs one named action of a device's RemoteControl UPnP service off the UI thread and hands its
 * status code and output values to an ActionResultCallback. doInBackground builds a Pair of
 * (Integer code, HashMap of output argument name to value). onPostExecute unpacks that Pair on the
 * UI thread and passes both parts to the callback. The code is 401 without a device, 501 when the
 * service or action is missing, the numeric Result output on success, or the UPnP control status
 * code when the post fails.
 */
package com.xiaomi.mishare.downloadtask;

import android.os.AsyncTask;
import android.util.Pair;

import com.xiaomi.mishare.log.MiLog;

import java.util.HashMap;

import org.cybergarage.upnp.Action;
import org.cybergarage.upnp.Argument;
import org.cybergarage.upnp.ArgumentList;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.Service;
import org.cybergarage.upnp.UPnPStatus;

final class ActionQueryTask extends AsyncTask 
{
    private String actionName;
    private ActionResultCallback callback;
    private Device device;

    public ActionQueryTask(FileShareClient client, Device device, String actionName, ActionResultCallback callback)
    {
        this.device = device;
        this.actionName = actionName;
        this.callback = callback;
    }

    @Override
    protected final Object doInBackground(Object... params)
    {
        // Stays null until the call, so 401 and 501 results from before it carry a null map.
        HashMap resultMap = null;
        // Every path that reaches the final return overwrites this value, so 200 itself never
        // reaches the callback.
        int retCode = 200;
        
        if (device == null)
        {
            MiLog.error("SelectedDevice is null");
            return new Pair(401, resultMap);
        }
        
        /** 获取设备的RemoteControl服务 */
        Service remoteControlService = device.getService("urn:schemas-upnp-org:service:RemoteControl:1");
        if (null == remoteControlService)
        {
            MiLog.error("no service for RemoteController");
            return new Pair(501, resultMap);
        }
        
        /** 根据Action名称，获得服务里具体的Action. */
        Action remoteAction = remoteControlService.getAction(this.actionName);
        if (null == remoteAction)
        {
            MiLog.error("action for Remote Control is null");
            return new Pair(501, resultMap);
        }
        
        /** 发起远程Action查询操作 */
        resultMap = new HashMap();
        // The post is a network round trip to the device, which is why it runs in doInBackground.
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
            
            int count = outArgs.size();
            // Every output argument is copied, Result included; a Result of "0" gives code 0 and
            // also the map entry Result -> "0".
            for (int i = 0; i < count; i++)
            {
                Argument arg = outArgs.getArgument(i);
                resultMap.put(arg.getName(), arg.getValue());
            }
        }
        else
        {
            UPnPStatus upnpStatus = remoteAction.getControlStatus();
            retCode = upnpStatus.getCode();
            MiLog.error("Error Code = " + upnpStatus.getCode());
            MiLog.error("Error Desc = " + upnpStatus.getDescription());
        }
        
        return new Pair(retCode, resultMap);
    }
    
    
    @Override
    public final void onPostExecute(Object result)
    {
        // doInBackground returns this Pair type on every path, with first always an Integer.
        Pair p = (Pair)result;
        
        super.onPostExecute(p);
        
        if (callback != null)
        {
            callback.onActionResult(((Integer)p.first).intValue(), (HashMap)p.second);
        }
    }
    
}
