/*
 * Room generates the implementation of this abstract class and of accountDao.
 */
package com.wellevia.global.core.db;

import androidx.annotation.NonNull;
import androidx.room.Database;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * The local account database (pwrd_account.db). Version 2 adds the appId column to account_info;
 * {@link #MIGRATION} brings a version 1 file up to it.
 */
@Database(entities = {AccountInfo.class}, version = 2, exportSchema = false)
public abstract class SdkDataBase extends RoomDatabase {

    // Room runs it only when it is passed to the database builder and that builder opens a version
    // 1 file.
    public static final Migration MIGRATION = new Migration(1, 2) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // The column is nullable TEXT with no default, matching the String field, so existing
            // rows get NULL.
            database.execSQL("ALTER TABLE account_info ADD COLUMN appId TEXT");
        }
    };

    public abstract AccountDao accountDao();
}
