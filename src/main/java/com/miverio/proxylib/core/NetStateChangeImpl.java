/*
 * Turns the three network callbacks into string events for the listener held by UtilsFunction.
 * Each event is posted to the main thread, so the listener is always called there whichever thread
 * raised it. The listener is looked up only when the posted task runs, so events raised while no
 * listener is set are dropped.
 */
package com.miverio.proxylib.core;

import android.os.Handler;
import android.os.Looper;

import com.miverio.proxylib.util.Debug;
import com.miverio.proxylib.util.UtilsFunction;

/**
 * @brief 网络状态监听的具体实现
 */
public class NetStateChangeImpl implements NetStateChangeObserver {

    /**
     * These constants are the exact values passed to netStateChange, and receivers compare against
     * them.
     */
    public static String NATIVE_NET_DISCONNECT = "NATIVE_NET_DISCONNECT";  //网络断开
    public static String NATIVE_NET_MOBILE_CONNECT = "NATIVE_NET_MOBILE_CONNECT";  //4G连接
    public static String NATIVE_NET_WIFI_CONNECT = "NATIVE_NET_WIFI_CONNECT";  //Wifi连接

    Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onDisconnect() {
        Debug.Log("断开连接");
        if(mHandler != null){
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (UtilsFunction.getInstance().nativeToolListener != null) {
                        UtilsFunction.getInstance().nativeToolListener.netStateChange(NATIVE_NET_DISCONNECT);
                    }
                }
            });
        }
    }

    @Override
    public void onMobileConnect() {
        Debug.Log("4G连接");
        if(mHandler != null){
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (UtilsFunction.getInstance().nativeToolListener != null) {
                        UtilsFunction.getInstance().nativeToolListener.netStateChange(NATIVE_NET_MOBILE_CONNECT);
                    }
                }
            });
        }
    }

    @Override
    public void onWifiConnect() {
        Debug.Log("WIFI连接");
        if(mHandler != null){
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (UtilsFunction.getInstance().nativeToolListener != null) {
                        UtilsFunction.getInstance().nativeToolListener.netStateChange(NATIVE_NET_WIFI_CONNECT);
                    }
                }
            });
        }
    }

}
