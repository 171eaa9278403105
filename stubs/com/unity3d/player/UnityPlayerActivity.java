/*
 * Stand-in for the Unity engine's UnityPlayerActivity: a plain Activity that hosts no engine and
 * carries the IUnityPlayerLifecycleEvents methods, as the engine's activity does.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
    /** The engine was unloaded: the game goes to the background. */
    public void onUnityPlayerUnloaded() {
        moveTaskToBack(true);
    }

    /** The engine quit. */
    public void onUnityPlayerQuitted() {
    }
}
