package com.belvalin.insurance.claimlib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 功    能：网络状态管理工具类<br>
 */
public class NetManagerUtil {
    /**
     Purpose ：判断设备是否连接网络
     Params：context
     **/
    public static boolean isConnectNet(Context context){
        boolean result;

        ConnectivityManager cm=(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobileNetInfo=cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiNetInfo=cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Returns false only when each of mobile and Wi-Fi is absent or reports DISCONNECTED. Any
        // other state, such as CONNECTING, gives true.
        if((mobileNetInfo!=null&&(mobileNetInfo.getState()==null|| !mobileNetInfo.getState().equals(NetworkInfo.State.DISCONNECTED)))
                || (wifiNetInfo!=null&&(wifiNetInfo.getState()==null|| !wifiNetInfo.getState().equals(NetworkInfo.State.DISCONNECTED)))){
            result=true;
        }else{
            result=false;
        }
        return result;
    }
}
