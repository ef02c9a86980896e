/*
 * Reads and writes the target table built by DBHelper. Each call opens a database through this
 * object's own DBHelper and stores it in the shared db field. getTarget and getNotCompletedTarget
 * turn rows into TargetModel objects, and the change methods set one column on every row whose day
 * matches. Only addRescheduleTarget closes the database it opened.
 */
package net.obrevel.khatam.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

import net.obrevel.khatam.utils.TargetModel;

public class DBOperation {
    /**
     * Reassigned by every method to the database that call has just opened.
     */
    SQLiteDatabase db;
    DBHelper dbHelper;
    private final String TAG = this.getClass().getSimpleName(); // for log purpose

    public DBOperation(Context context) {
        dbHelper = new DBHelper(context);
    }

    /**
     * Inserts one row from the model's day, page range, completion flag, date and completed page;
     * the due pages, day finished, completed pages for day and group id columns are not set here.
     * Returns insert's row id, or -1 on error, widened to double.
     */
    public double addTarget(TargetModel targetModel) {
        db = dbHelper.getWritableDatabase();
        Log.d(TAG, "put: " + targetModel.getDay() + " : " + targetModel.getStartPage());
        // now add all values  in row using ContentValues object
        ContentValues contentValues = new ContentValues();
        contentValues.put(dbHelper.DAY, targetModel.getDay());
        contentValues.put(dbHelper.PAGE_FOR_DAY, targetModel.getPageForDay());
        contentValues.put(dbHelper.START_PAGE, targetModel.getStartPage());
        contentValues.put(dbHelper.END_PAGE, targetModel.getEndPage());
        // A boolean put into ContentValues is stored by SQLite as 1 or 0, matching the == 1 and =
        // 0 tests in the readers.
        contentValues.put(dbHelper.IS_COMPLETED, targetModel.isComplete());
        contentValues.put(dbHelper.DATE_STR, targetModel.getDateStr());
        contentValues.put(dbHelper.COMPLETED_PAGE, targetModel.getCompletedPage());
        return db.insert(dbHelper.TARGET_TABLE, null, contentValues);

    }

    /**
     * Updates rather than inserts: every row whose day equals prevDay takes the model's day,
     * pages, flag and date. Returns the number of rows changed, 0 when none matched, then closes
     * the database.
     */
    public double addRescheduleTarget(TargetModel targetModel, int prevDay) {
        db = dbHelper.getWritableDatabase();
        Log.d(TAG, "put: " + targetModel.getDay() + " : " + targetModel.getStartPage());
        Log.d(TAG, "put: DAY: " + targetModel.getDay() + " : DATE " + targetModel.getDateStr());
        // now add all values  in row using ContentValues object
        ContentValues contentValues = new ContentValues();
        contentValues.put(dbHelper.DAY, targetModel.getDay());
        contentValues.put(dbHelper.PAGE_FOR_DAY, targetModel.getPageForDay());
        contentValues.put(dbHelper.START_PAGE, targetModel.getStartPage());
        contentValues.put(dbHelper.END_PAGE, targetModel.getEndPage());
        contentValues.put(dbHelper.IS_COMPLETED, targetModel.isComplete());
        contentValues.put(dbHelper.DATE_STR, targetModel.getDateStr());
        contentValues.put(dbHelper.COMPLETED_PAGE, targetModel.getCompletedPage());

        double i = db.update(dbHelper.TARGET_TABLE, contentValues, dbHelper.DAY + " = ? ", new String[]{prevDay + ""});
        db.close();
        return i;


    }

    /**
     * Reads every row with no ORDER BY, so the order is whatever SQLite returns, and an empty
     * table gives an empty list.
     */
    public ArrayList<TargetModel> getTarget() {
        db = dbHelper.getReadableDatabase();
        ArrayList<TargetModel> list = new ArrayList<>();

        Cursor cursor = db.rawQuery("SELECT * FROM " + DBHelper.TARGET_TABLE, null);
        cursor.moveToFirst();

        // The count check is needed because the do-while reads the cursor once before testing,
        // which would fail when moveToFirst finds no row.
        if (cursor.getCount() > 0) {
            do {
                int day = cursor.getInt(cursor.getColumnIndex(dbHelper.DAY));
                int pageForDay = cursor.getInt(cursor.getColumnIndex(dbHelper.PAGE_FOR_DAY));
                int completedPagesForDay = cursor.getInt(cursor.getColumnIndex(dbHelper.COMPLETED_PAGES_FOR_DAY));
                int startPage = cursor.getInt(cursor.getColumnIndex(dbHelper.START_PAGE));
                int endPage = cursor.getInt(cursor.getColumnIndex(dbHelper.END_PAGE));
                int completedPage = cursor.getInt(cursor.getColumnIndex(dbHelper.COMPLETED_PAGE));
                int isCompleted = cursor.getInt(cursor.getColumnIndex(dbHelper.IS_COMPLETED));
                int duePageForDay = cursor.getInt(cursor.getColumnIndex(dbHelper.DUE_PAGES_FOR_DAY));
                int isDayFinished = cursor.getInt(cursor.getColumnIndex(dbHelper.IS_DAY_FINISHED));
                String dateStr = cursor.getString(cursor.getColumnIndex(dbHelper.DATE_STR));
                String targetGroupId = cursor.getString(cursor.getColumnIndex(dbHelper.TARGET_GROUP_ID));

                // Completion becomes true only when the stored value is exactly 1.
                list.add(new TargetModel(targetGroupId, day, pageForDay, completedPagesForDay, startPage, endPage, completedPage, isCompleted == 1, dateStr, duePageForDay, isDayFinished));
                Log.d(TAG, "get: " + day + " : " + startPage);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }
    /**
     * Maps rows the same way as getTarget, limited to is_complete = 0; rows where that column is
     * NULL do not match and are left out.
     */
    public ArrayList<TargetModel> getNotCompletedTarget() {
        db = dbHelper.getReadableDatabase();
        ArrayList<TargetModel> list = new ArrayList<>();

        Cursor cursor = db.rawQuery("SELECT * FROM " + dbHelper.TARGET_TABLE + " WHERE " + dbHelper.IS_COMPLETED + " = 0", null);
        cursor.moveToFirst();

        if (cursor.getCount() > 0) {
            do {
                int day = cursor.getInt(cursor.getColumnIndex(dbHelper.DAY));
                int pageForDay = cursor.getInt(cursor.getColumnIndex(dbHelper.PAGE_FOR_DAY));
                int completedPagesForDay = cursor.getInt(cursor.getColumnIndex(dbHelper.COMPLETED_PAGES_FOR_DAY));
                int startPage = cursor.getInt(cursor.getColumnIndex(dbHelper.START_PAGE));
                int endPage = cursor.getInt(cursor.getColumnIndex(dbHelper.END_PAGE));
                int completedPage = cursor.getInt(cursor.getColumnIndex(dbHelper.COMPLETED_PAGE));
                int isCompleted = cursor.getInt(cursor.getColumnIndex(dbHelper.IS_COMPLETED));
                int duePageForDay = cursor.getInt(cursor.getColumnIndex(dbHelper.DUE_PAGES_FOR_DAY));
                int isDayFinished = cursor.getInt(cursor.getColumnIndex(dbHelper.IS_DAY_FINISHED));
                String dateStr = cursor.getString(cursor.getColumnIndex(dbHelper.DATE_STR));
                String targetGroupId = cursor.getString(cursor.getColumnIndex(dbHelper.TARGET_GROUP_ID));

                list.add(new TargetModel(targetGroupId, day, pageForDay, completedPagesForDay, startPage, endPage, completedPage, isCompleted == 1, dateStr, duePageForDay, isDayFinished));
                Log.d(TAG, "get: " + day + " : " + isCompleted);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    /**
     * A null where clause matches every row, so the whole table is emptied.
     */
    public void removeTarget() {
        db = dbHelper.getReadableDatabase();
        db.delete(dbHelper.TARGET_TABLE, null, null);
        Log.d(TAG, " removeItems");
    }

    /**
     * Sets is_complete on every row with the given day; the adapter passes 1 once a day's pages
     * are all read.
     */
    public void changeState(int state, int day) {
        db = dbHelper.getWritableDatabase();
        String updateQuery = "UPDATE " + dbHelper.TARGET_TABLE + " SET " + dbHelper.IS_COMPLETED + " = " + state + " WHERE " + dbHelper.DAY + " = " + day;
        db.execSQL(updateQuery);
        Log.d(TAG, " updated");
    }
    /**
     * Sets is_day_finished for the given day; the adapter lets a row open its picker only when the
     * row before has this above zero.
     */
    public void changeDaysFinishState(int state, int day) {
        db = dbHelper.getWritableDatabase();
        String updateQuery = "UPDATE " + dbHelper.TARGET_TABLE + " SET " + dbHelper.IS_DAY_FINISHED + " = " + state + " WHERE " + dbHelper.DAY + " = " + day;
        db.execSQL(updateQuery);
        Log.d(TAG, " updated");
    }

    /**
     * Returns page_for_day of the first row whose date string matches exactly, as a string, or an
     * empty string when none matches. It opens the readable database itself.
     */
    public String getTodaysTarget(String date) {
        String pagesForToday = "";
        String SQLQuery = "SELECT " + dbHelper.PAGE_FOR_DAY + " FROM " + dbHelper.TARGET_TABLE + " WHERE " + dbHelper.DATE_STR + " = ?";

        db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            // The date is bound as a parameter and compared as an exact string, so the same day
            // written in another format does not match.
            cursor = db.rawQuery(SQLQuery, new String[]{String.valueOf(date)});
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                pagesForToday = cursor.getString(cursor.getColumnIndex(dbHelper.PAGE_FOR_DAY));
            }
            Log.d(TAG, "pagesForToday: " + pagesForToday);
        } finally {
            // Closed in finally so the cursor is released even if reading the column throws.
            cursor.close();
        }
        return pagesForToday;
    }

    /**
     * Overwrites the day's completed count instead of adding to it; the adapter passes the pages
     * already done plus the new selection.
     */
    public void changeTodaysCompletedPage(int completedPage, int day) {
        db = dbHelper.getWritableDatabase();
        String updateQuery = "UPDATE " + dbHelper.TARGET_TABLE + " SET " + dbHelper.COMPLETED_PAGES_FOR_DAY + " = " + completedPage + " WHERE " + dbHelper.DAY + " = " + day;
        db.execSQL(updateQuery);
        Log.d(TAG, " updated");
    }
}
