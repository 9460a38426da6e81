/*
 * Opens the launcher SQLite database with two tables: favorites, holding package, class, screen
 * and icon index rows, and preferences, holding one text value per key. The constructor opens the
 * writable database at once, which runs onCreate on first use, and then reads the highest
 * favorites id. Two pruning methods ask PackageManager for launcher activities to decide which
 * packages to drop. removeStaleFavorites checks one package, and removeUnavailableFavorites checks
 * every row against all launchers and a resource list. Both call removeFavoritesOfPackage, which
 * deletes the rows, clears the app's selected flag and moves rows from other screens onto screen 0
 * through updateFavorites. ensureDatabase reopens a closed handle before each of these steps.
 */
package com.teltario.kidslauncher;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteFullException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class LauncherDatabaseHelper extends SQLiteOpenHelper{
    private static String favoritesTableSql;
    private long maxItemId;
    private SQLiteDatabase m_database;
    private static String preferencesTableSql;

    LauncherDatabaseHelper(Context context, String dbName){
        // Fixed schema version 1, so onUpgrade is not run.
        super(context, dbName, null, 1);

        // -1 marks the highest id as not read yet.
        this.maxItemId = -1L;

        LauncherProvider.log("DatabaseHelper(" + context + "," + dbName + ")");
        // Errors from opening the database here are outside the try below and reach the caller;
        // only the max-id query's errors are caught.
        this.m_database = getWritableDatabase();

        try {
            if (this.maxItemId == -1L){
                // On an empty table, MAX returns one row holding NULL, which getLong reads as 0,
                // so maxItemId becomes 0.
                Cursor cursor = this.m_database.rawQuery("SELECT MAX(_id) FROM favorites", null);
                long maxId = -1L;
                if (cursor != null && cursor.moveToNext()){
                    maxId = cursor.getLong(0);
                }
                if (cursor != null){
                    cursor.close();
                }
                // maxId stays -1 only when no row came back. The RuntimeException is caught by the
                // last catch and logged, so construction finishes with maxItemId still -1.
                if (maxId == -1L){
                    throw new RuntimeException("Error: could not query max item id");
                }
                this.maxItemId = maxId;
            }
            return;
        } catch (SQLiteFullException fullException) {
            Log.w("KidsLauncher.LauncherProvider", "SQLiteFullException", fullException);
            return;
        } catch (SQLiteException sqlException) {
            Log.w("KidsLauncher.LauncherProvider", "SQLiteException", sqlException);
            return;
        } catch (Exception e) {
            Log.w("KidsLauncher.LauncherProvider", "Exception", e);
        }
    }

    /**
     * All updates run in one transaction, with each row matched by its className and packageName.
     * If any update throws, setTransactionSuccessful is skipped, so endTransaction rolls back
     * every update in the batch.
     */
    private void updateFavorites(ArrayList<ContentValues> localArrayList)
    {
        SQLiteDatabase localSQLiteDatabase = ensureDatabase();
        if (localSQLiteDatabase != null)
        {
            localSQLiteDatabase.beginTransaction();
            try
            {
                Iterator<ContentValues> localIterator = localArrayList.iterator();
                while (localIterator.hasNext())
                {
                    ContentValues localContentValues = localIterator.next();
                    String[] whereArgs = { String.valueOf(localContentValues.get("className")),
                            String.valueOf(localContentValues.get("packageName")) };
                    localSQLiteDatabase.update("favorites", localContentValues,
                            "className = ? and packageName = ?", whereArgs);
                }
                localSQLiteDatabase.setTransactionSuccessful();
                return;
            }
            catch (Exception localException)
            {
                localException.printStackTrace();
                return;
            }
            finally
            {
                localSQLiteDatabase.endTransaction();
            }
        }
    }

    /**
     * A handle is reopened only when it exists and is closed; if reopening fails, the closed
     * handle is returned after logging. The field is never null after a successful constructor
     * open.
     */
    private SQLiteDatabase ensureDatabase() {
        if (this.m_database != null && !m_database.isOpen()) {
            try {
                m_database = getWritableDatabase();
            } catch (SQLiteFullException fullException) {
                Log.w("KidsLauncher.LauncherProvider", "SQLiteFullException", fullException);
            } catch (SQLiteException sqlException) {
                Log.w("KidsLauncher.LauncherProvider", "SQLiteException", sqlException);
            } catch (Exception e) {
                Log.w("KidsLauncher.LauncherProvider", "Exception", e);
            }
        }
        return m_database;
    }

    public final void removeFavoritesOfPackage(String packageName){
        SQLiteDatabase database = ensureDatabase();
        if (database != null){
            String[] deleteArgs = {packageName};
            try{
                // Every row of the package is deleted, on any screen.
                database.delete("favorites", "packageName = ?", deleteArgs);
                // Only the first app entry with this package is deselected, and the loop stops
                // there.
                Iterator iterator = AsusKidsLauncherApplication.appList.iterator();
                while (iterator.hasNext()) {
                    AppEntry appEntry = (AppEntry) iterator.next();
                    if(appEntry.getPackageName().equals(packageName)){
                        appEntry.setSelected(false);
                        break;
                    }
                }
            }catch (Exception exception){
                Log.w("KidsLauncher.LauncherProvider", "removeAndUpdateShortCutFromDB:" + exception.getMessage());
            }

            // Screen 0 holds at most 9 items. Rows are walked in screen order, so every screen-0
            // row counts toward the 9 before any row on another screen is moved to screen 0 while
            // the count is below 9. Example: 7 screen-0 rows plus 4 elsewhere moves 2.
            Cursor cursor = database.query("favorites", null, null, null, null, null, "screen");
            if(cursor != null){
                try {
                    ArrayList<ContentValues> arrayList = new ArrayList<ContentValues>();
                    int screenCount = 0;
                    while(cursor.moveToNext()){
                        if(cursor.getInt(cursor.getColumnIndex("screen")) == 0){
                            screenCount++;
                        } else {
                            ContentValues values = new ContentValues();
                            String packName = cursor.getString(cursor.getColumnIndex("packageName"));
                            String className = cursor.getString(cursor.getColumnIndex("className"));
                            // The scan stops at the first off-screen row found once 9 are counted.
                            if(screenCount >= 9){
                                break;
                            }
                            values.put("screen", 0);
                            ++screenCount;
                            Log.d("KidsLauncher.LauncherProvider", "move " + packName + " to " + 0);
                            values.put("className", className);
                            values.put("packageName", packName);
                            arrayList.add(values);
                        }
                    }
                    // updateFavorites is skipped when no row needs to move.
                    if(arrayList.size() > 0){
                        updateFavorites(arrayList);
                    }
                } catch (Exception exception){
                    Log.w("KidsLauncher.LauncherProvider", exception.getMessage());
                } finally {
                    cursor.close();
                }
            }

        }
    }

    /**
     * Each favorites row of pkgName whose class is no longer a launcher activity of that package
     * causes the whole package to be removed through removeFavoritesOfPackage. Example: a stored
     * class that was renamed in an update removes every row of that package and refills screen 0.
     */
    public final void removeStaleFavorites(Context context, String pkgName){

        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent("android.intent.action.MAIN", null);
        intent.addCategory("android.intent.category.LAUNCHER");
        // The query is limited to this package, so an uninstalled package gives an empty list and
        // every stored row of it counts as stale.
        intent.setPackage(pkgName);
        List<ResolveInfo> localList = packageManager.queryIntentActivities(intent, 0);
        // Keyed by activity class name; only the keys are looked up below.
        HashMap localHashMap = new HashMap();

        Iterator mIter = localList.iterator();
        while (mIter.hasNext()) {
            ResolveInfo localResolveInfo = (ResolveInfo) mIter.next();
            localHashMap.put(localResolveInfo.activityInfo.name,
                    localResolveInfo);
        }

        Cursor mCursor = null;
        SQLiteDatabase database = ensureDatabase();
        if (database != null) {
            mCursor = database.query("favorites", null, "packageName=?", new String[]{String.valueOf(pkgName)},
                    null, null, null);
        }

        if (mCursor != null){
            try {
                int classNameIndex = mCursor.getColumnIndex("className");
                int packageNameIndex = mCursor.getColumnIndex("packageName");

                while (mCursor.moveToNext()) {
                    String className = mCursor.getString(classNameIndex);
                    String packageName = mCursor.getString(packageNameIndex);

                    if (!localHashMap.containsKey(className))
                        removeFavoritesOfPackage(packageName);
                }
            } catch (Exception exception) {
                Log.w("KidsLauncher.LauncherProvider", exception.getMessage());
            } finally {
                mCursor.close();
            }
        }
    }

    /**
     * A row's package is queued for removal when it appears in R.array.favorite_packages, or when
     * PackageChangedReceiver.hasExtAppEntry is false and its class is not a launcher activity of
     * any installed package. Example: an app that is neither listed nor installed and has no
     * external entry is removed.
     */
    public final void removeUnavailableFavorites(Context context){
        String[] arrayOfString = context.getResources().getStringArray(R.array.favorite_packages);
        List<String> asList = Arrays.asList(arrayOfString);
        PackageManager localPackageManager = context.getPackageManager();
        Intent mIntent = new Intent("android.intent.action.MAIN", null);
        mIntent.addCategory("android.intent.category.LAUNCHER");

        // Without setPackage, this lists launcher activities across all installed packages.
        List<ResolveInfo> localList = localPackageManager.queryIntentActivities(mIntent, 0);
        HashMap localHashMap = new HashMap();

        Iterator mIter = localList.iterator();
        while (mIter.hasNext())
        {
            ResolveInfo localResolveInfo = (ResolveInfo)mIter.next();
            localHashMap.put(localResolveInfo.activityInfo.name,
                    localResolveInfo);
        }

        Cursor mCursor = null;
        ArrayList<String> arrayList = new ArrayList<String>();
        SQLiteDatabase database = ensureDatabase();
        if (database != null){
            mCursor = database.query("favorites", new String[]{"packageName","className"}, null, null, null, null, null);
        }

        if(mCursor != null){
            try {
                while (mCursor.moveToNext()) {
                    // Indexes follow the projection: 0 is packageName, 1 is className.
                    String className = mCursor.getString(1);
                    String packageName = mCursor.getString(0);
                    if (!((!PackageChangedReceiver.hasExtAppEntry(context, packageName)
                            && !localHashMap.containsKey(className)) || asList.contains(packageName))) {
                        continue;
                    }
                    arrayList.add(packageName);
                }

                // Removal waits until the scan ends. A package with several qualifying rows is
                // queued once per row, so later calls delete nothing but run the screen-0 refill
                // again.
                for (String string : arrayList) {
                    removeFavoritesOfPackage(string);
                }
            } catch (Exception exception) {
                Log.w("KidsLauncher.LauncherProvider", exception.getMessage());
            } finally {
                mCursor.close();
            }
        }
    }

    @Override
    public final void onCreate(SQLiteDatabase database) {
        LauncherProvider.log("createing new launcher db");

        // Runs only when the database file is first created; IF NOT EXISTS also makes the
        // statements harmless on an existing schema.
        database.execSQL(favoritesTableSql);
        database.execSQL(preferencesTableSql);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    }

    static {
           // In the favorites table, modified defaults to 0. In the preferences table, key is the
           // primary key, so each key has at most one row.
           favoritesTableSql = "CREATE TABLE IF NOT EXISTS favorites(_id INTEGER PRIMARY KEY,packageName text, className text, screen INTEGER, iconIndex INTEGER, modified INTEGER NOT NULL DEFAULT 0)";
           preferencesTableSql = "CREATE TABLE IF NOT EXISTS preferences(key text PRIMARY KEY, value text )";
        }
}
