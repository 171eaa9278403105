package com.miverio.proxylib.core;

/**
 * @brief  native工具回调接口
 */
public interface NativeToolListener {
    //SDK Log回调
    void printLogCallback(String logInfo);

    //虚拟键盘高度回调
    void callbackToUnityVirtualKeyboardHeight(String virtualKeyboardHeight);

    //上报错误日志回调
    void reportLogCallback(String errorMsg);

    //网络状态改变的回调函数
    void netStateChange(String state);

    /**
     * @brief 接收前端app的message
     * @param message
     */
    void intentExtrasMessageCallback(String message);

    /**
     * Takes the link as one String, and no format is checked at this level.
     */
    void halfwayLink(String halfwayLinkStr);

}
