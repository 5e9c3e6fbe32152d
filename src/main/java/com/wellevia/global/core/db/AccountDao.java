/*
 * The ordered reads sort on lastLoginTime. Rows saved before the appId column existed hold NULL
 * there, and queryByAppId's equality test never matches NULL.
 */
package com.wellevia.global.core.db;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

/**
 * Room queries on the saved accounts (table account_info).
 */
@Dao
public interface AccountDao {

    /**
     * Room returns null when no row has this uid.
     */
    @Query("SELECT * FROM account_info WHERE uid = :uid LIMIT 1")
    AccountInfo queryByUid(String uid);

    /** All saved accounts, used to count them against the limit. */
    @Query("SELECT * FROM account_info")
    List<AccountInfo> queryAccountList();

    /** The account that gives way when the list is full: the one logged in least recently. */
    @Query("SELECT * FROM account_info ORDER BY lastLoginTime ASC LIMIT 1")
    AccountInfo queryAccountToReplace();

    /** All saved accounts, the most recently logged in first. */
    @Query("SELECT * FROM account_info ORDER BY lastLoginTime DESC")
    List<AccountInfo> queryAll();

    /** The saved accounts of one app, the most recently logged in first. */
    @Query("SELECT * FROM account_info WHERE appId = :appId ORDER BY lastLoginTime DESC")
    List<AccountInfo> queryByAppId(String appId);

    @Query("SELECT * FROM account_info")
    List<AccountInfo> queryAllAccounts();

    /**
     * REPLACE acts only when the primary key id clashes. An entity whose id is still 0 gets a new
     * generated id, so a saved uid is overwritten only when its id is set.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(AccountInfo accountInfo);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<AccountInfo> accountInfoList);

    /**
     * Update and delete find the row by id alone; when no row has that id, nothing changes.
     */
    @Update
    void update(AccountInfo accountInfo);

    @Delete
    void delete(AccountInfo accountInfo);
}
