/*
 * Robolectric tests that start MainActivity against the app's real database and sp_track
 * preferences and check the stored plan, the row colours, the toasts a tap on a row gives, and the
 * picker popup's Set flow. Some tests seed days through DBOperation before start() so that
 * onCreate finds them. Every click or scroll is followed by idle() so that posted work has run
 * before views or stored data are read. The last tests call DBOperation and
 * TargetListAdapter.getData directly.
 */
package net.obrevel.khatam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

import net.obrevel.khatam.db.DBOperation;
import net.obrevel.khatam.utils.TargetModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Uses the same yyyy-MM-dd form MainActivity stores, so string comparisons with stored dates
     * hold; date(-1) is yesterday.
     */
    private static String date(int daysFromToday) {
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DATE, daysFromToday);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date.getTime());
    }

    /**
     * setup() runs onCreate through to resume, and idle() lets posted work finish before the views
     * are read.
     */
    private static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /**
     * Moves the main looper's clock two seconds on and runs whatever was posted in that time, such
     * as smooth scrolls and popup display.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Stores days 3, 2, 1 (last day first, as the app does), day 1 dated yesterday. */
    private static DBOperation storeThreeDays() {
        DBOperation db = new DBOperation(RuntimeEnvironment.getApplication());
        for (int day = 3; day >= 1; day--) {
            // Day 2 gets pages 11 to 20 dated today, and day 3 gets pages 21 to 30 dated tomorrow.
            db.addTarget(new TargetModel(null, day, 10, 0, day * 10 - 9, day * 10, 0, false, date(day - 2), 0, 0));
        }
        return db;
    }

    /**
     * The position counts laid-out children of the list, and the list shows day 1 first.
     */
    private static View row(MainActivity activity, int position) {
        return ((ListView) activity.findViewById(R.id.lvTargets)).getChildAt(position);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Relies on the row background being a plain colour drawable.
     */
    private static int background(View row) {
        return ((ColorDrawable) row.getBackground()).getColor();
    }

    /**
     * Toasts are reset first, so the latest toast comes from this tap. A null result means no
     * popup is showing, which is how a toast-only tap is told apart from one that opens the
     * picker.
     */
    private static PopupWindow tap(View row) {
        ShadowToast.reset();
        row.performClick();
        idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup != null && popup.isShowing() ? popup : null;
    }

    private static RecyclerView picker(PopupWindow popup) {
        return popup.getContentView().findViewById(R.id.rv);
    }

    private static void set(PopupWindow popup) {
        popup.getContentView().findViewById(R.id.btnSet).performClick();
        idle();
    }

    private static SharedPreferences track() {
        // Mode 0 is MODE_PRIVATE.
        return RuntimeEnvironment.getApplication().getSharedPreferences("sp_track", 0);
    }

    @Test
    public void startShowsCardAndDays() {
        MainActivity activity = start();
        assertEquals("Pages remaining: 604", text(activity.getWindow().getDecorView(), R.id.tvRemainingPages));
        assertEquals(604, ((ProgressBar) activity.findViewById(R.id.pbTotal)).getMax());
        assertEquals(30, ((ListView) activity.findViewById(R.id.lvTargets)).getCount());
        View first = row(activity, 0);
        assertEquals("1", text(first, R.id.tvDay));
        // Day 1 spans pages 1 to 20: (0 * 604 / 30) + 1 = 1, and 1 * 604 / 30 = 20 with the
        // remainder dropped.
        assertEquals("1", text(first, R.id.tvFrom));
        assertEquals("20", text(first, R.id.tvTo));
        assertEquals("0/20", text(first, R.id.tvCompleted));
    }

    @Test
    public void firstStartStoresThePlanOnce() {
        start();
        // A second start must not store the plan again, so the count stays at 30 and does not
        // become 60.
        start();
        ArrayList<TargetModel> plan = new DBOperation(RuntimeEnvironment.getApplication()).getTarget();
        assertEquals(30, plan.size());
        int nextPage = 1;
        // getTarget lists the last day first, so walking from the end visits day 1 first. Each day
        // must start right after the previous day's end, and the final end of 604 leaves nextPage
        // at 605.
        for (int i = plan.size() - 1; i >= 0; i--) {
            TargetModel day = plan.get(i);
            assertEquals(plan.size() - i, day.getDay());
            assertEquals(nextPage, day.getStartPage());
            assertEquals(day.getEndPage() - day.getStartPage() + 1, day.getPageForDay());
            assertEquals(date(day.getDay() - 1), day.getDateStr());
            nextPage = day.getEndPage() + 1;
        }
        assertEquals(605, nextPage);
    }

    @Test
    public void rowsShowCompleteMissedAndOpenDays() {
        DBOperation db = storeThreeDays();
        // The first argument is the new value and the second is the day: day 1 becomes complete,
        // and day 2 gets four pages done.
        db.changeState(1, 1);
        db.changeTodaysCompletedPage(4, 2);
        MainActivity activity = start();
        assertEquals(activity.getColor(R.color.colorChecked), background(row(activity, 0)));
        assertTrue(((CheckBox) row(activity, 0).findViewById(R.id.cb)).isChecked());
        assertEquals(activity.getColor(R.color.colorWhite), background(row(activity, 1)));
        assertEquals("4/10", text(row(activity, 1), R.id.tvCompleted));
        assertEquals(4, ((ProgressBar) row(activity, 1).findViewById(R.id.pb)).getProgress());

        // Day 1 is no longer complete and is dated yesterday, so the next start marks it finished
        // and it shows as missed.
        db.changeState(0, 1);
        activity = start();
        assertEquals(activity.getColor(R.color.colorDanger), background(row(activity, 0)));
        assertFalse(((CheckBox) row(activity, 0).findViewById(R.id.cb)).isChecked());
    }

    @Test
    public void tapOnCompleteDayToasts() {
        storeThreeDays().changeState(1, 1);
        assertEquals(null, tap(row(start(), 0)));
        assertEquals("You have completed the target", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tapOnMissedDayToasts() {
        // Day 1 is left incomplete and dated yesterday, so start marks it finished, which makes it
        // a missed day.
        storeThreeDays();
        assertEquals(null, tap(row(start(), 0)));
        assertEquals("You have missed the target", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tapAfterAnUnfinishedDayToasts() {
        // In a fresh plan, day 1 is dated today and not finished, so tapping day 2 is refused.
        MainActivity activity = start();
        assertEquals(null, tap(row(activity, 1)));
        assertEquals("You need to complete previous day's target first", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void setBelowTheDaysPagesStoresThemAndKeepsTheDayOpen() {
        MainActivity activity = start();
        PopupWindow popup = tap(row(activity, 0));
        assertNotNull(popup);
        assertEquals("0", text(popup.getContentView(), R.id.tvRemainingPage));
        RecyclerView picker = picker(popup);
        // Clicking the "4" item makes PickerAdapter scroll the picker to it, and idle() lets the
        // scroll settle so the stop listener picks that item.
        for (int i = 0; i < picker.getChildCount(); i++) {
            if (((TextView) picker.getChildAt(i)).getText().toString().equals("4")) {
                picker.getChildAt(i).performClick();
            }
        }
        idle();
        set(popup);

        assertFalse(popup.isShowing());
        assertEquals("Congratulations!!!", ShadowToast.getTextOfLatestToast());
        // Index 29 is day 1, because getTarget lists the last day first.
        TargetModel day1 = new DBOperation(activity).getTarget().get(29);
        assertEquals(4, day1.getCompletedPageForDay());
        assertFalse(day1.isComplete());
        // 604 minus the 4 pages done leaves 600.
        assertEquals(600, track().getInt("remaining", 0));
        assertEquals("Pages completed: 4", text(activity.getWindow().getDecorView(), R.id.tvCompletedPages));
        assertEquals("4/20", text(row(activity, 0), R.id.tvCompleted));
        // The day stays open, so tapping it again opens the popup again.
        assertNotNull(tap(row(activity, 0)));
    }

    @Test
    public void reachingTheDaysPagesCompletesItAndUnlocksTheNext() {
        MainActivity activity = start();
        PopupWindow popup = tap(row(activity, 0));
        // Position 19 holds "20" because the items count from 1, which matches day 1's 20 pages,
        // so Set completes the day.
        picker(popup).smoothScrollToPosition(19);
        idle();
        set(popup);

        TargetModel day1 = new DBOperation(activity).getTarget().get(29);
        assertTrue(day1.isComplete());
        assertEquals(1, day1.getIsDayFinished());
        assertEquals(day1.getDateStr(), track().getString("tracked_date", null));
        assertEquals(20, track().getInt("completed", 0));
        assertEquals(activity.getColor(R.color.colorChecked), background(row(activity, 0)));
        // Once day 1 is complete and finished, a tap on day 2 opens the picker.
        assertNotNull(tap(row(activity, 1)));
    }

    @Test
    public void setWithoutScrollingStoresThePageShown() {
        DBOperation db = storeThreeDays();
        db.changeState(1, 1);
        db.changeDaysFinishState(1, 1);
        db.changeTodaysCompletedPage(8, 2);
        // With day 1 done and 8 of day 2's pages stored, the popup opens with the picker on 9. Set
        // without scrolling stores that value at index 1, which is day 2.
        MainActivity activity = start();
        set(tap(row(activity, 1)));
        assertEquals(9, new DBOperation(activity).getTarget().get(1).getCompletedPageForDay());
    }

    @Test
    public void pastDaysNotCompletedAreMarkedFinished() {
        storeThreeDays();
        MainActivity activity = start();
        ArrayList<TargetModel> days = new DBOperation(activity).getTarget();
        // The order is day 3, day 2, day 1. Only day 1, dated yesterday, is past, so only it gets
        // finished, and that unlocks day 2.
        assertEquals(Arrays.asList(0, 0, 1), Arrays.asList(days.get(0).getIsDayFinished(), days.get(1).getIsDayFinished(), days.get(2).getIsDayFinished()));
        assertNotNull(tap(row(activity, 1)));
    }

    @Test
    public void dataLayerUpdatesAndReadsByDay() {
        DBOperation db = storeThreeDays();
        // Day 2 is dated today with 10 pages. A date with no stored day yields an empty string.
        assertEquals("10", new DBOperation(RuntimeEnvironment.getApplication()).getTodaysTarget(date(0)));
        assertEquals("", db.getTodaysTarget("2000-01-01"));

        db.changeState(1, 2);
        db.changeDaysFinishState(1, 2);
        db.changeTodaysCompletedPage(7, 2);
        TargetModel day2 = db.getTarget().get(1);
        assertTrue(day2.isComplete());
        assertEquals(1, day2.getIsDayFinished());
        assertEquals(7, day2.getCompletedPageForDay());
        // Day 2 is now complete, which leaves days 1 and 3 not completed.
        assertEquals(2, db.getNotCompletedTarget().size());

        db.addRescheduleTarget(new TargetModel(null, 4, 12, 0, 21, 32, 0, false, date(5), 0, 0), 3);
        // The added day is read back by the date it was given, five days from today.
        assertEquals("12", db.getTodaysTarget(date(5)));
        db.removeTarget();
        // removeTarget clears every stored day.
        assertTrue(db.getTarget().isEmpty());
    }

    @Test
    public void getDataCountsFromOne() {
        TargetListAdapter adapter = new TargetListAdapter(RuntimeEnvironment.getApplication());
        // getData(n) yields "1" through n, and zero yields an empty list.
        assertEquals(Arrays.asList("1", "2", "3"), adapter.getData(3));
        assertTrue(adapter.getData(0).isEmpty());
    }
}
