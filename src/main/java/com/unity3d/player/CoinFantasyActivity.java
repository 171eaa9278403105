/*
 * Forwards each Android lifecycle callback of this Unity player activity to the shared
 * BaseJavaWrapper singleton, logging all of them except onSaveInstanceState through Debug. In
 * every callback except onDestroy, the Unity superclass runs first and the wrapper is called after
 * it.
 */
package com.unity3d.player;

import android.content.Intent;
import android.os.Bundle;

import com.miverio.proxylib.BaseJavaWrapper;
import com.miverio.proxylib.util.Debug;

public class CoinFantasyActivity extends UnityPlayerActivity implements IUnityPlayerLifecycleEvents {
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Debug.Log("[CoinFantasyActivity] onCreate");
        // The bundle is null on a fresh launch and non-null when Android recreates the activity,
        // so the wrapper receives whichever case applies.
        BaseJavaWrapper.getInstance().onCreate(this,bundle);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Debug.Log("[CoinFantasyActivity] onNewIntent");
        BaseJavaWrapper.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Called after super, so the wrapper gets the bundle after the Unity base class has
        // already written its state into it.
        BaseJavaWrapper.getInstance().onSaveInstanceState(this, outState);
    }

    @Override
    protected void onDestroy() {
        Debug.Log("[CoinFantasyActivity] onDestroy");
        // onDestroy is the only callback that calls the wrapper before super, so the wrapper runs
        // before the Unity base class tears the activity down.
        BaseJavaWrapper.getInstance().onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Debug.Log("[CoinFantasyActivity] onPause");
        BaseJavaWrapper.getInstance().onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Debug.Log("[CoinFantasyActivity] onResume");
        BaseJavaWrapper.getInstance().onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Debug.Log("[CoinFantasyActivity] onRestart");
        BaseJavaWrapper.getInstance().onRestart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Debug.Log("[CoinFantasyActivity] onActivityResult");
        // The request and result codes and the data intent are passed through unchanged, along
        // with this activity.
        BaseJavaWrapper.getInstance().onActivityResult(this,requestCode,resultCode,data);
    }
}
