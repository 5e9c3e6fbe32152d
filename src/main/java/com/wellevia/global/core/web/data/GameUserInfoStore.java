/*
 * Singleton holding one GameUserInfo; update replaces it whole and get returns it.
 */
package com.wellevia.global.core.web.data;

import com.wellevia.global.core.web.models.GameUserInfo;

/**
 * The game user the SDK currently works for, as the game last set it.
 */
public class GameUserInfoStore {

    private static final GameUserInfoStore INSTANCE = new GameUserInfoStore();

    /**
     * Volatile, so a user set on one thread is seen by reads on another.
     */
    private volatile GameUserInfo gameUserInfo;

    private GameUserInfoStore() {
    }

    public static GameUserInfoStore getInstance() {
        return INSTANCE;
    }

    public void update(GameUserInfo gameUserInfo) {
        this.gameUserInfo = gameUserInfo;
    }

    /**
     * The last user set, or null before setGameUserInfo was called in this process.
     */
    public GameUserInfo get() {
        return gameUserInfo;
    }
}
