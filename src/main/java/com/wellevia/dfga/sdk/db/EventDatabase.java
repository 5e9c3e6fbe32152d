/*
 * A process-wide singleton whose public methods, apart from isDeletingAllEvents, are synchronized
 * on it, so database calls from different threads run one after another. The ORMLite helper is
 * created lazily from the first context passed in and reused afterwards; later contexts are
 * ignored for it. Every read, write and delete goes through eventDao. A batch returned by
 * queryEvents can be handed back unchanged to deleteEvents.
 */
package com.wellevia.dfga.sdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.wellevia.dfga.sdk.bean.DeviceInfo;
import com.wellevia.dfga.sdk.bean.Event;
import com.wellevia.dfga.sdk.utils.Logger;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The local event cache: an ORMLite database "dfga.db" with the tables "event" (events waiting
 * for upload, type "1" client log or "2" net correct) and "deviceinfo". Events are read oldest
 * first and deleted once the collector took them. Failures are logged and reported as false, 0
 * or an empty list.
 */
public class EventDatabase {
    private static final String DB_NAME = "dfga.db";
    /**
     * Raising this number makes the helper's onUpgrade drop both tables, which loses every cached
     * event.
     */
    private static final int DB_VERSION = 1;
    private static final EventDatabase INSTANCE = new EventDatabase();

    private Helper helper;
    /**
     * Volatile and read without the lock, so isDeletingAllEvents can answer while another thread
     * holds the lock during an upgrade.
     */
    private volatile boolean deletingAllEvents;

    private EventDatabase() {
    }

    public static EventDatabase getInstance() {
        return INSTANCE;
    }

    /**
     * The helper is built with the first caller's application context. A null context on that
     * first call throws, and the calling method returns its failure value.
     */
    private synchronized Dao<Event, Integer> eventDao(Context context) throws SQLException {
        if (helper == null) {
            helper = new Helper(context.getApplicationContext());
        }
        return helper.getDao(Event.class);
    }

    public synchronized boolean insert(Context context, Event event) {
        try {
            // create returns the number of rows inserted, so any result other than 1 counts as a
            // failure.
            return eventDao(context).create(event) == 1;
        } catch (SQLException | RuntimeException e) {
            Logger.w("---EventDatabase---insert: " + e);
            return false;
        }
    }

    /**
     * The oldest events of the type, at most limit of them (all when limit is null).
     */
    public synchronized List<Event> queryEvents(Context context, Long limit, String type) {
        try {
            QueryBuilder<Event, Integer> builder = eventDao(context).queryBuilder();
            // Rows are sorted by ascending Event.ID before the limit applies, so a limit of 50
            // takes the 50 lowest ids.
            builder.orderBy(Event.ID, true).limit(limit);
            // A null type leaves out the where clause, so client-log and net-correct events come
            // back mixed.
            if (type != null) {
                builder.where().eq("type", type);
            }
            return builder.query();
        } catch (SQLException | RuntimeException e) {
            Logger.w("---EventDatabase---queryEvents: " + e);
            // A new empty list on failure, so callers can iterate without a null check, but they
            // cannot tell an error from an empty table.
            return new ArrayList<>();
        }
    }

    /**
     * Stored events of the type; a null type counts all of them.
     */
    public synchronized long countEvents(Context context, String type) {
        try {
            Dao<Event, Integer> dao = eventDao(context);
            if (type == null) {
                return dao.countOf();
            }
            return dao.queryBuilder().where().eq("type", type).countOf();
        } catch (SQLException | RuntimeException e) {
            Logger.w("---EventDatabase---countEvents: " + e);
            // 0 on failure looks the same as an empty cache.
            return 0;
        }
    }

    @SuppressWarnings("unchecked")
    public synchronized boolean deleteEvents(Context context, List events) {
        // Nothing to delete counts as success without touching the database, so no helper is
        // created for it.
        if (events == null || events.isEmpty()) {
            return true;
        }
        try {
            // Rows are matched by the ids of the given objects. The unchecked cast lets any List
            // through, and an element that is not an Event ends in a RuntimeException, reported as
            // false.
            eventDao(context).delete((Collection<Event>) events);
            return true;
        } catch (SQLException | RuntimeException e) {
            Logger.w("---EventDatabase---deleteEvents: " + e);
            return false;
        }
    }

    /**
     * True while the tables are being dropped and recreated for a new schema version; reads and
     * uploads wait for that.
     */
    public boolean isDeletingAllEvents() {
        return deletingAllEvents;
    }

    /**
     * Stored events that came from the given source type (0 = re-read from the database, 1 =
     * normal), sent as "rec" with each batch.
     */
    public synchronized Object queryRecord(Context context, int sourceType) {
        try {
            // Counts rows whose source-type column holds the number as text; for example,
            // sourceType 0 matches "0". Success returns a boxed Long, while the failure value is a
            // boxed Integer 0.
            return eventDao(context).queryBuilder().where()
                    .eq(Event.SOURCE_TYPE, String.valueOf(sourceType)).countOf();
        } catch (SQLException | RuntimeException e) {
            Logger.w("---EventDatabase---queryRecord: " + e);
            return 0;
        }
    }

    private final class Helper extends OrmLiteSqliteOpenHelper {

        Helper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
            try {
                // IfNotExists lets onUpgrade call onCreate again even when a drop failed and a
                // table is still there.
                TableUtils.createTableIfNotExists(connectionSource, Event.class);
                TableUtils.createTableIfNotExists(connectionSource, DeviceInfo.class);
            } catch (SQLException e) {
                Logger.w("---EventDatabase---create tables: " + e);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
            // Set before the drop and cleared in finally after the tables are recreated, so the
            // flag does not stay true after a failed drop.
            deletingAllEvents = true;
            try {
                // With ignoreErrors set to true, a missing table does not raise an error.
                TableUtils.dropTable(connectionSource, Event.class, true);
                TableUtils.dropTable(connectionSource, DeviceInfo.class, true);
            } catch (SQLException e) {
                Logger.w("---EventDatabase---drop tables: " + e);
            } finally {
                // Runs even when dropping failed, so both tables exist again before the flag is
                // cleared.
                onCreate(database, connectionSource);
                deletingAllEvents = false;
            }
        }
    }
}
