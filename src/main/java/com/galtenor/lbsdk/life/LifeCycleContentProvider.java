/*
 * Keeps an in-memory stack of activity records behind a content provider, so callers can report
 * activity lifecycle changes and read back the most recent record. An insert on the item URI adds
 * a record, or replaces the one with the same activity hash code, and drops it when its status
 * equals DESTROY. It also copies the status of certain known activity names into three fields. A
 * delete removes records by pid or clears everything. A query returns one of three things: whether
 * any item was inserted since the last reset, the top record, or the three status values.
 */
package com.galtenor.lbsdk.life;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Stack;

public class LifeCycleContentProvider extends ContentProvider {

    /**
     * Records in push order; the top is what an item query returns, and replacement keeps an
     * existing record's position.
     */
    private Stack<TaskItem> taskStack;
    //用于标志第一个被OnCreate的Activity
    private static boolean activityCreated = false;

    /**
     * Static, so all instances in a process share it; it is rebuilt from the authority each time
     * attachInfo runs.
     */
    private static UriMatcher uriMatcher;

    /**
     * Codes: 1 is the first-activity flag, 2 is task items, 3 is the status trio; unmatched URIs
     * give NO_MATCH, which every method falls through.
     */
    static void initUriMatcher(String authority) {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(authority, LifeCycleHelper.MODULE_FIRST, 1);
        uriMatcher.addURI(authority, LifeCycleHelper.MODULE_ITEM, 2);
        uriMatcher.addURI(authority, LifeCycleHelper.MODULE_LBMAIN, 3);
    }

    /**
     * Each stays -1 until an insert reports a matching activity name; NextChapter and
     * NextChapterNew both write nextChapterStatus, so the latest of the two wins.
     */
    private int nextChapterStatus = -1;
    private int promptStatus = -1;
    private int assistStatus = -1;

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        super.attachInfo(context, info);
        // Runs after super.attachInfo, so the matcher is ready before any insert, delete or query
        // calls match.
        initUriMatcher(info.authority);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (uriMatcher.match(uri) == 2) {
            // An empty selection means delete by the pid in selectionArgs[0], parsed as a decimal
            // int; a non-numeric value throws NumberFormatException.
            if (TextUtils.isEmpty(selection) && selectionArgs[0] != null) {
                int pid = Integer.parseInt(selectionArgs[0]);
                for (int i = 0; i < taskStack.size(); i++) {
                    if (taskStack.get(i).processId == pid) {
                        taskStack.remove(i);
                        // Step back so the element shifted into slot i is checked; with [A pid 5,
                        // B pid 5, C pid 7] and pid 5, A is removed, i drops to -1, then B is
                        // removed and C stays.
                        i--;
                    }
                }
                // Returns 0 whatever number of records were removed.
                return 0;
            } else if ("all".equals(selection)) {
                // "all" also resets the flag, so a later code 1 query reports 0.
                LifeCycleHelper.LifeCycleLogger.log("LifeCycle", "clear");
                taskStack.clear();
                activityCreated = false;
            }
        }
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (uriMatcher.match(uri) == 2) {

            // Reset only by delete "all" or onCreate.
            if (!activityCreated) {
                activityCreated = true;
            }
            TaskItem item = new TaskItem();

            // All four keys must be present, since each Integer from getAsInteger is unboxed into
            // an int field.
            item.activityHashCode = values.getAsInteger("hashcode");
            item.processId = values.getAsInteger("pid");
            item.activityName = values.getAsString("name");
            item.status = values.getAsInteger("status");

            // Other names still go on the stack but touch no status field.
            if ("com.galtenor.open.NextChapter".equals(item.activityName)) {
                nextChapterStatus = item.status;
            } else if ("com.galtenor.open.PromptActivity".equals(item.activityName)) {
                promptStatus = item.status;
            } else if ("com.galtenor.open.AssistActivity".equals(item.activityName)) {
                assistStatus = item.status;
            } else if ("com.galtenor.open.NextChapterNew".equals(item.activityName)) {
                nextChapterStatus = item.status;
            } else if ("com.galtenor.open.NewPromptActivity".equals(item.activityName)) {
                promptStatus = item.status;
            }

            boolean found = false;
            for (int i = 0; i < taskStack.size(); i++) {
                // Identity is the hash code, not the name, so two instances of one activity class
                // get separate records.
                if (taskStack.get(i).activityHashCode == item.activityHashCode) {
                    taskStack.set(i, item);
                    LifeCycleHelper.LifeCycleLogger.log("LifeCycle", "insert  replace: " + item);
                    //remove Destroy Activity
                    if (item.status == LifeCycleHelper.DESTROY) {
                        // A DESTROY report removes the record instead of storing it.
                        taskStack.remove(i);
                    }
                    found = true;
                }
            }

            if (!found) {
                // A new hash goes on top and becomes what the code 2 query returns.
                taskStack.push(item);
                // search is 1-based from the top, so a just-pushed item gives 1; the value is only
                // logged.
                int stackId = taskStack.search(item);
                LifeCycleHelper.LifeCycleLogger.log("LifeCycle", "insert  add: " + item + "  statck:" + stackId);
            }

        }
        // Returns the given uri unchanged, not one with an id appended.
        return uri;
    }

    @Override
    public boolean onCreate() {
        // Each process that creates the provider starts with an empty stack and a cleared flag.
        taskStack = new Stack<>();
        activityCreated = false;
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {

        switch (uriMatcher.match(uri)) {
            case 1:
                MatrixCursor firstmc = new MatrixCursor(new String[]{"is_first"});
                firstmc.addRow(
                        new Object[]{activityCreated ? 1 : 0});
                LifeCycleHelper.LifeCycleLogger.log("LifeCycle", "query  isFirstActivityCreate: " + activityCreated);
                return firstmc;
            case 2:
                MatrixCursor mc = new MatrixCursor(new String[]{"hashcode", "pid", "name", "status"});
                // An empty stack gives a cursor with the columns but no rows.
                if (!taskStack.isEmpty()) {
                    TaskItem peek = taskStack.peek();
                    mc.addRow(
                            new Object[]{peek.activityHashCode, peek.processId, peek.activityName, peek.status});
                    LifeCycleHelper.LifeCycleLogger.log("LifeCycle", "query  top: " + peek);
                }
                return mc;
            case 3:
                MatrixCursor assist = new MatrixCursor(new String[]{"nc_status", "p_status", "a_status"});
                assist.addRow(
                        new Object[]{nextChapterStatus, promptStatus, assistStatus});
                return assist;
        }
        // Unmatched URIs get null rather than an empty cursor.
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Updates are ignored; state changes go through insert and delete.
        return 0;
    }
}
