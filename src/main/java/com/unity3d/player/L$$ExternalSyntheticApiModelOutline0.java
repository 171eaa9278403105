package com.unity3d.player;

import android.app.GameState;
import android.media.AudioFocusRequest;
import android.view.accessibility.AccessibilityEvent;
import android.webkit.WebViewRenderProcessClient;

import com.unity3d.services.ads.video.VideoPlayerView;
import com.yandex.div.core.util.SafePopupWindow;
import com.yandex.div.core.widget.DivViewWrapper;

import java.nio.file.FileSystemException;

/**
 * Each method holds one platform or library call, which keeps references to newer classes out of
 * the callers. A caller must invoke a method only where the running platform provides that class.
 */
public final class L$$ExternalSyntheticApiModelOutline0 {
    public static GameState m(boolean z, int i) {
        return new GameState(z, i);
    }

    public static GameState m(boolean z, int i, int i2, int i3) {
        return new GameState(z, i, i2, i3);
    }

    public static AudioFocusRequest.Builder m(AudioFocusRequest audioFocusRequest) {
        return new AudioFocusRequest.Builder(audioFocusRequest);
    }

    public static void m() {
    }

    public static AccessibilityEvent m(int i) {
        return new AccessibilityEvent(i);
    }

    public static WebViewRenderProcessClient m(Object obj) {
        // Null passes through unchanged. Any other object that is not a WebViewRenderProcessClient
        // throws ClassCastException.
        return (WebViewRenderProcessClient) obj;
    }

    public static FileSystemException m(String str) {
        return new FileSystemException(str);
    }

    public static void m$1() {
    }

    public static void m(VideoPlayerView videoPlayerView, int i) {
        videoPlayerView.setAudioFocusRequest(i);
    }

    public static void m(SafePopupWindow safePopupWindow, boolean z) {
        safePopupWindow.setTouchModal(z);
    }

    public static void m(DivViewWrapper divViewWrapper, boolean z) {
        divViewWrapper.setDefaultFocusHighlightEnabled(z);
    }
}
