package com.wellevia.global.share;

/**
 * The listener callers hand to ShareManager.share; the same three outcomes as the platform-level
 * listener, reported after ShareManager has seen them.
 */
public interface ShareListener extends com.wellevia.global.share.factory.ShareListener {
}
