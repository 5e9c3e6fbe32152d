/*
 * Throttles repeated reports per key, using counters kept in a private SharedPreferences file that
 * is wiped once per day. shouldSample first calls refreshDate, which clears every counter when the
 * stored "dc_date" is not the same day as now according to DateUtils.isSameDay. It then increments
 * and saves the key's count and decides from the new value. Keys are built by buildKey as the
 * hash, an underscore and the level.
 */
package com.wellevia.dfga.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class DownConverter
{

    private static DownConverter instance;

    private SharedPreferences preferences;

    private DownConverter(Context context)
    {
        preferences = context.getSharedPreferences("down_converter", Context.MODE_PRIVATE);
        edit().apply();
    }


    public static synchronized DownConverter getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new DownConverter(context);
        }

        return instance;
    }


    private synchronized long getDcDate()
    {
        return preferences.getLong("dc_date", -1L);
    }


    private synchronized boolean hasDcDate()
    {
        return preferences.contains("dc_date");
    }


    private synchronized void refreshDate()
    {
        long now = System.currentTimeMillis();
        if (hasDcDate())
        {
            if (!DateUtils.isSameDay(getDcDate(), now))
            {
                // Clearing also removes "dc_date", so it is written back straight after, and every
                // counter restarts from zero.
                edit().clear().commit();
                edit().putLong("dc_date", now).commit();
            }
        }
        else
        {
            edit().putLong("dc_date", now).commit();
        }
    }


    private synchronized void putCount(String key, int count)
    {
        edit().putInt(key, count).commit();
    }


    public boolean shouldSample(String key)
    {
        synchronized (this)
        {
            refreshDate();
            int count = getCount(key) + 1;
            putCount(key, count);
            // The first 100 calls per key per day pass. After that only every hundredth call
            // passes, so 200 and 300 return true while 101 to 199 return false.
            if (count <= 100)
            {
                return true;
            }
            else
            {
                return count % 100 == 0;
            }
        }
    }


    public static String buildKey(String exceptionMd5, int level)
    {
        return exceptionMd5 + "_" + level;
    }


    private SharedPreferences.Editor edit()
    {
        return preferences.edit();
    }


    public synchronized int getCount(String key)
    {
        return preferences.getInt(key, 0);
    }

}
