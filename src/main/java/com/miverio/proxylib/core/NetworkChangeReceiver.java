/*
 * A single shared broadcast receiver that listens for connectivity broadcasts, asks NetworkUtil
 * for the current network type and passes the change on to registered observers. Callers register
 * the receiver with a Context and add observers. onReceive then calls notifyObservers, which
 * suppresses a repeat of the last reported type, so observers see only transitions.
 */
package com.miverio.proxylib.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;

import com.miverio.proxylib.util.Debug;

import java.util.ArrayList;
import java.util.List;

/**
 * @brief 网络状态监听
 */
public class NetworkChangeReceiver extends BroadcastReceiver {
    // 静态私有成员变量
    private static volatile NetworkChangeReceiver instance;

    /**
     * 网络观察者集合
     */
    private final List<NetStateChangeObserver> mObservers = new ArrayList<>();
    /**
     * Last type reported to observers. Starting at -1 means the first broadcast is reported unless
     * NetworkUtil returns -1 for it.
     */
    private int mType = -1;

    // 私有化类的构造函数，防止外部实例化
    private NetworkChangeReceiver(){}

    // 公共静态方法获取单例实例
    public static NetworkChangeReceiver getInstance() {
        if (instance == null) {
            synchronized (NetworkChangeReceiver.class) {
                if (instance == null) {
                    instance = new NetworkChangeReceiver();
                }
            }
        }
        return instance;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Debug.Log("intent.getAction():" + intent.getAction());
        // Only the connectivity action is handled; any other action is just logged.
        if(ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())){
            int networkType = NetworkUtil.getNetworkStatus(context);
            notifyObservers(networkType);
        }
    }

    /**
     * 注册网络状态变化广播，Android 13 及以上需指定导出标志
     * @param context
     */
    public void registerReceiver(Context context){
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // API 33+ requires an export flag for receivers registered at runtime; NOT_EXPORTED stops
        // other apps from delivering broadcasts to this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(this, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(this, intentFilter);
        }
    }

    /**
     * 解注册receiver
     * @param context
     */
    public void unRegisterReceiver(Context context){
        // The platform throws IllegalArgumentException when unregistering a receiver that is not
        // registered, so each call must pair with an earlier registerReceiver.
        context.unregisterReceiver(this);
    }

    /**
     * 注册观察者，观察者需实现 {@link NetStateChangeObserver}
     *
     * @param observer 观察者实例
     */
    public void registerObserver(NetStateChangeObserver observer) {
        if (observer != null) {
            // Null and duplicates are ignored, so an observer registered twice is still notified
            // once per change.
            if (!mObservers.contains(observer)) {
                mObservers.add(observer);
            }
        }
    }

    /**
     * 解除观察者
     *
     * @param observer 观察者实例
     */
    public void unRegisterObserver(NetStateChangeObserver observer) {
        if (observer != null) {
            mObservers.remove(observer);
        }
    }

    /**
     * 通知所有注册的观察者网络变化
     *
     * @param networkType 网络类型（1：wifi，2：移动网络，其他：断开）
     */
    private void notifyObservers(int networkType) {
        // Example: the broadcasts wifi, wifi, mobile deliver onWifiConnect once and then
        // onMobileConnect; the second wifi broadcast returns here.
        if (mType == networkType) {
            return;
        }
        mType = networkType;
        if (networkType == NetworkUtil.NETWORK_MOBILE) {
            for (NetStateChangeObserver observer : mObservers) {
                observer.onMobileConnect();
            }
        } else if (networkType == NetworkUtil.NETWORK_WIFI) {
            for (NetStateChangeObserver observer : mObservers) {
                observer.onWifiConnect();
            }
        } else {
            // Any type other than mobile or wifi counts as disconnected.
            for (NetStateChangeObserver observer : mObservers) {
                observer.onDisconnect();
            }
        }
    }
}
