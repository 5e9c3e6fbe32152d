// Stand-in for the Unity engine's player view (com.unity3d.player.UnityPlayer), which ships only
// with a Unity export and is on no registry. It is a plain empty view with the members the host
// activity calls; no game runs. UnitySendMessage keeps the last message sent to the game.
package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {

    public static String lastGameObject;
    public static String lastMethodName;
    public static String lastMessage;

    public UnityPlayer(Context context) {
        super(context);
    }

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        lastGameObject = gameObject;
        lastMethodName = methodName;
        lastMessage = message;
    }

    public void quit() {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void configurationChanged(Configuration newConfig) {
    }

    public void windowFocusChanged(boolean hasFocus) {
    }

    /**
     * No game handles input here, so no event is consumed.
     */
    public boolean injectEvent(KeyEvent event) {
        return false;
    }

    public boolean injectEvent(MotionEvent event) {
        return false;
    }
}
