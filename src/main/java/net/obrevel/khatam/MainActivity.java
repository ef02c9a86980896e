package net.obrevel.khatam;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

import net.obrevel.khatam.db.DBOperation;
import net.obrevel.khatam.utils.TargetModel;

/**
 * The start: a card with the tracking snapshot from the sp_track preferences and the list of the
 * plan's days. The first start stores the plan, every start marks past days that were not
 * completed as finished.
 */
public class MainActivity extends Activity {
    public static final int TOTAL_TARGET = 604;
    static final int PLAN_DAYS = 30;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        DBOperation dbOperation = new DBOperation(this);
        // Stored from the last day down to day 1, so that getTarget() reversed, the order the
        // adapter reloads to after a Set, starts with day 1.
        if (dbOperation.getTarget().isEmpty()) {
            for (int day = PLAN_DAYS; day >= 1; day--) {
                int startPage = (day - 1) * TOTAL_TARGET / PLAN_DAYS + 1;
                int endPage = day * TOTAL_TARGET / PLAN_DAYS;
                Calendar date = Calendar.getInstance();
                date.add(Calendar.DATE, day - 1);
                dbOperation.addTarget(new TargetModel(null, day, endPage - startPage + 1, 0, startPage, endPage, 0, false, format.format(date.getTime()), 0, 0));
            }
        }

        // A day gone by without being completed is finished: it shows as missed and unlocks the next.
        String today = format.format(Calendar.getInstance().getTime());
        for (TargetModel item : dbOperation.getNotCompletedTarget()) {
            if (item.getDateStr().compareTo(today) < 0) {
                dbOperation.changeDaysFinishState(1, item.getDay());
            }
        }

        ArrayList<TargetModel> list = dbOperation.getTarget();
        Collections.reverse(list);
        ((ListView) findViewById(R.id.lvTargets)).setAdapter(new TargetListAdapter(this, list));
        setCard(this);
    }

    /**
     * Shows the sp_track snapshot on the card of the activity passed in. TargetListAdapter calls it
     * on a new instance, so the views are found through the context, not through this activity.
     */
    public void setCard(Context context) {
        Activity activity = (Activity) context;
        SharedPreferences sp = context.getSharedPreferences(context.getResources().getString(R.string.sp_track), Context.MODE_PRIVATE);
        ((TextView) activity.findViewById(R.id.tvTodaysTarget)).setText("Today's target: " + sp.getInt(context.getResources().getString(R.string.todays_target), 0));
        ((TextView) activity.findViewById(R.id.tvCompletedPages)).setText("Pages completed: " + sp.getInt(context.getResources().getString(R.string.completed), 0));
        ((TextView) activity.findViewById(R.id.tvRemainingPages)).setText("Pages remaining: " + sp.getInt(context.getResources().getString(R.string.remaining), TOTAL_TARGET));
        ((TextView) activity.findViewById(R.id.tvToday)).setText("Day: " + sp.getInt(context.getResources().getString(R.string.day), 0));
        ProgressBar pb = activity.findViewById(R.id.pbTotal);
        pb.setMax(TOTAL_TARGET);
        pb.setProgress(sp.getInt(context.getResources().getString(R.string.progress), 0));
    }
}
