package com.navercorp.nng.android.sdk.api.entity.community

import android.os.Parcelable

/**
 * A part of a feed's body (a photo, ...).
 */
abstract class Content : Parcelable
