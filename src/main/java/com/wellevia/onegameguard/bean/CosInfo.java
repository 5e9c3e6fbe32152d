package com.wellevia.onegameguard.bean;

import com.wellevia.onegameguard.utils.IProguard;

/**
 * The storage grant inside a {@link CosConfigResult}; the guard reads none of its fields.
 */
public class CosInfo implements IProguard {
}
