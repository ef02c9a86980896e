/*
 * Creates and versions the SQLite database that holds one table of daily reading targets, and
 * exposes the table and column names as constants for DBOperation. On any version change the table
 * is dropped and created again, so stored rows are lost.
 */
package net.obrevel.khatam.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "target_db";
    /**
     * Raising this number makes onUpgrade run on existing installs, which deletes every stored
     * target.
     */
    private static final int DB_VERSION = 3;

    public static final String TARGET_TABLE = "target_table";

    public static final String UNIQUE_ID = "_id";
    public static final String DAY = "day";
    public static final String PAGE_FOR_DAY = "page_for_day";
    public static final String COMPLETED_PAGES_FOR_DAY = "completed_page_for_day";
    public static final String START_PAGE = "start_page";
    public static final String END_PAGE = "end_page";
    public static final String COMPLETED_PAGE = "completed_page";
    public static final String TARGET_GROUP_ID = "target_group_id";
    public static final String IS_COMPLETED = "is_complete";
    public static final String DATE_STR = "date_str";
    public static final String DUE_PAGES_FOR_DAY = "due_page_for_day";
    public static final String IS_DAY_FINISHED = "is_day_finished";



    /**
     * The day column is neither unique nor the key, and DBOperation's updates select rows by day,
     * so rows sharing a day change together.
     */
    private static final String TARGET_TABLE_SQL = "CREATE TABLE " + TARGET_TABLE + " ("
            + UNIQUE_ID + " INTEGER PRIMARY KEY, "
            + DAY + " INTEGER, "
            + PAGE_FOR_DAY + " INTEGER, "
            + DUE_PAGES_FOR_DAY + " INTEGER, "
            + IS_DAY_FINISHED + " INTEGER, "
            + COMPLETED_PAGES_FOR_DAY + " INTEGER, "
            + START_PAGE + " INTEGER, "
            + END_PAGE + " INTEGER, "
            + TARGET_GROUP_ID + " TEXT, "
            + COMPLETED_PAGE + " INTEGER, "
            + IS_COMPLETED + " NUMERIC, "
            + DATE_STR + " TEXT" + ");";


    public DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        db.execSQL(TARGET_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Runs for any old and new version pair, carrying no data over.
        db.execSQL("DROP TABLE IF EXISTS " + TARGET_TABLE);

        // Create tables again
        onCreate(db);
    }

}
