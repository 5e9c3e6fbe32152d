/*
 * Single-method callback; JsBridgeImpl creates one for each page call it forwards to the game.
 */
package com.wellevia.global.core.web.callback;

/**
 * Lets the game answer a page's JS action; the result goes back to the page's JS callback.
 */
public interface ResultCallBack {

    void onResult(String result);
}
