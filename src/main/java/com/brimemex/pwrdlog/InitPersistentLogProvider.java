/*
 * Uses a content provider's lifecycle only to run setup. When the system creates the provider,
 * onCreate passes its context to the persistent log initializer singleton. Every data operation is
 * a stub that returns null or zero.
 */
package com.brimemex.pwrdlog;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * InitPersistentLogProvider for init persistent log.
 */
public class InitPersistentLogProvider extends ContentProvider {
	@Override
	public boolean onCreate() {
		// The initializer runs before returning true, which reports the provider as loaded.
		PersistentLogInitializer.getInstance().init(getContext());
		return true;
	}

	@Override
	public Cursor query(
			final Uri uri,
			final String[] projection,
			final String selection,
			final String[] selectionArgs,
			final String sortOrder) {
		return null;
	}

	@Override
	public String getType(final Uri uri) {
		return null;
	}

	@Override
	public Uri insert(final Uri uri, final ContentValues values) {
		return null;
	}

	@Override
	public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(
			final Uri uri,
			final ContentValues values,
			final String selection,
			final String[] selectionArgs) {
		return 0;
	}
}
