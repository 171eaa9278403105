package com.miverio.proxylib.core;

/**
 * @brief 网络状态监听的接口
 */
public interface NetStateChangeObserver
{
    /**
     * 当网络断开连接
     */
    void onDisconnect();

    /**
     * 当打开mobile网络连接
     */
    void onMobileConnect();

    /**
     * 当打开wifi网络连接
     */
    void onWifiConnect();
}
