/*
 * Static helpers that each wrap one call: they build platform objects, cast to a platform type, or
 * pass one argument on to a setter, and keep no state. Every method is named m and is told apart
 * only by its parameter types.
 */
package com.unity3d.player;

import android.app.GameState;
import android.media.AudioFocusRequest;
import android.view.accessibility.AccessibilityEvent;
import android.webkit.WebViewRenderProcessClient;

import com.unity3d.services.ads.video.VideoPlayerView;
import com.yandex.div.core.util.SafePopupWindow;
import com.yandex.div.core.widget.DivViewWrapper;

import java.nio.file.FileSystemException;

public final class L$$ExternalSyntheticApiModelOutline0 {
    public static GameState m(boolean isLoading, int mode) {
        return new GameState(isLoading, mode);
    }

    public static GameState m(boolean isLoading, int mode, int label, int quality) {
        return new GameState(isLoading, mode, label, quality);
    }

    public static AudioFocusRequest.Builder m(AudioFocusRequest audioFocusRequest) {
        return new AudioFocusRequest.Builder(audioFocusRequest);
    }

    /**
     * Does nothing and returns at once.
     */
    public static void m() {
    }

    public static AccessibilityEvent m(int eventType) {
        return new AccessibilityEvent(eventType);
    }

    /**
     * A null argument comes back as null; any other object that is not a
     * WebViewRenderProcessClient throws ClassCastException.
     */
    public static WebViewRenderProcessClient m(Object obj) {
        return (WebViewRenderProcessClient) obj;
    }

    public static FileSystemException m(String file) {
        return new FileSystemException(file);
    }

    /**
     * Empty like m(); it needs the distinct name m$1 because it takes the same (no) parameters.
     */
    public static void m$1() {
    }

    /**
     * Passes focusGain to the view unchanged, with no range check here.
     */
    public static void m(VideoPlayerView videoPlayerView, int focusGain) {
        videoPlayerView.setAudioFocusRequest(focusGain);
    }

    public static void m(SafePopupWindow safePopupWindow, boolean touchModal) {
        safePopupWindow.setTouchModal(touchModal);
    }

    public static void m(DivViewWrapper divViewWrapper, boolean enabled) {
        divViewWrapper.setDefaultFocusHighlightEnabled(enabled);
    }
}
