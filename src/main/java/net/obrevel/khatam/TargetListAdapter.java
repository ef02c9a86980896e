/*
 * Backs a list view of daily reading targets, one row per TargetModel, and colours each row by
 * whether its day is complete, finished without being completed, or still open. Tapping an open
 * row whose previous row is finished opens a full-screen popup with a horizontal number picker for
 * the pages read now. Confirming writes running totals to the preferences file named by
 * R.string.sp_track and updates that day's row through DBOperation. It then reloads the whole list
 * from the database in reversed order and redraws. The context and the list are static fields, so
 * every instance of this adapter reads and replaces the same list.
 */
package net.obrevel.khatam;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.obrevel.khatam.db.DBOperation;
import net.obrevel.khatam.utils.MethodCls;
import net.obrevel.khatam.utils.TargetModel;

import travel.ithaka.android.horizontalpickerlib.PickerLayoutManager;

public class TargetListAdapter extends BaseAdapter {
    /**
     * Static, so the context from the most recently constructed adapter is used by all instances
     * for inflating, resources and preferences; showPickerPopup casts it to Activity.
     */
    static Context context;
    /**
     * Replaced by a new list after each confirmed update in showPickerPopup, so anything still
     * holding the old reference keeps the old items.
     */
    public static ArrayList<TargetModel> list;
    private LayoutInflater mInflater;
    private final String TAG = this.getClass().getSimpleName();
    /**
     * Running total of completed pages, read from preferences each time the popup opens and
     * increased by the Set button.
     */
    int totalCompleted;




    /**
     * Keeps the given list itself as the shared list; the loop only logs each target's finished
     * and completed state.
     */
    public TargetListAdapter(Context ctx, ArrayList<TargetModel> targets) {
        mInflater = (LayoutInflater) ctx
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        context = ctx;
        list = targets;
        Log.d("TAG_REMAIN", "TargetListAdapter initialize");
        for (int i = 0; i < targets.size(); i++) {
            Log.d("TAG_REMAINLOOP", "isFinished: " + targets.get(i).getIsDayFinished() + " --  isCompleted: " + targets.get(i).isComplete());
        }
    }

    /**
     * Sets only the shared context, so getCount and getView work on whatever list an earlier
     * constructor or reload left.
     */
    public TargetListAdapter(Context ctx) {
        context = ctx;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Log.d("TAG_REMAIN", "getView called " + position);
        VH vh = new VH();
        LayoutInflater inf = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null) {

            convertView = inf.inflate(R.layout.target_list_sample, parent, false);

            vh.tvDay = convertView.findViewById(R.id.tvDay);
            vh.tvPage = convertView.findViewById(R.id.tvPages);
            vh.tvFrom = convertView.findViewById(R.id.tvFrom);
            vh.tvTo = convertView.findViewById(R.id.tvTo);
            vh.tvCompleted = convertView.findViewById(R.id.tvCompleted);
            vh.cb = convertView.findViewById(R.id.cb);
            vh.pb = convertView.findViewById(R.id.pb);
            vh.ll = convertView.findViewById(R.id.llListHeader);
            convertView.setTag(vh);

        } else {

            vh = (VH) convertView.getTag();

        }


        vh.ll.setBackgroundColor(context.getResources().getColor(R.color.colorChecked));


        // Complete gives the checked colour and a ticked box; not complete with isDayFinished == 1
        // gives the danger colour; anything else, e.g. not complete with isDayFinished 0, gives
        // white.
        if (list.get(position).isComplete()) {
            Log.d("TAG_REMAIN", "list-1");
            vh.ll.setBackgroundColor(context.getResources().getColor(R.color.colorChecked));
            vh.cb.setChecked(true);
        } else if (!list.get(position).isComplete() && list.get(position).getIsDayFinished() == 1) {
            vh.ll.setBackgroundColor(context.getResources().getColor(R.color.colorDanger));
            vh.cb.setChecked(false);
            Log.d("TAG_REMAIN", "list-2");
        } else {
            vh.ll.setBackgroundColor(context.getResources().getColor(R.color.colorWhite));
            vh.cb.setChecked(false);

        }

        // A new listener is set on every bind so it captures this call's position; it reads the
        // static list at click time, so it sees any reload made since the row was drawn.
        vh.ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (list.get(position).isComplete()) {
                    Toast.makeText(context, "You have completed the target", Toast.LENGTH_LONG).show();

                } else if (!list.get(position).isComplete() && list.get(position).getIsDayFinished() == 1) {
                    Toast.makeText(context, "You have missed the target", Toast.LENGTH_LONG).show();

                } else {
                    // Position 0 never waits on another row; a later row opens the picker only if
                    // the row before it is non-null with isDayFinished above zero, e.g. row 3
                    // needs row 2 at 1.
                    boolean isPrevDayDone = true;
                    if (position > 0 && (list.get(position - 1) == null || list.get(position - 1).getIsDayFinished() <= 0)) {
                        isPrevDayDone = false;
                    }

                    if (!list.get(position).isComplete()) {
                        if (isPrevDayDone) {
                            showPickerPopup(list.get(position));

                        } else {
                            Toast.makeText(context, "You need to complete previous day's target first", Toast.LENGTH_LONG).show();

                        }
                    }
                }
                Log.d(TAG + "44", "Day finished: " + list.get(position).getIsDayFinished());

            }
        });
        vh.tvDay.setText(list.get(position).getDay() + "");
        vh.tvPage.setText(list.get(position).getPageForDay() + "");
        vh.tvFrom.setText(list.get(position).getStartPage() + "");
        vh.tvTo.setText(list.get(position).getEndPage() + "");
        vh.tvCompleted.setText(list.get(position).getCompletedPageForDay() + "/" + list.get(position).getPageForDay());
        // The checkbox only shows state; progress is entered through the row click.
        vh.cb.setClickable(false);
        Log.d(TAG + "4", "page4day: " + list.get(position).getPageForDay() + "  :  " + "completed4day: " + list.get(position).getCompletedPageForDay());
        // Max is the day's page count and progress the pages done, so 4 of 10 fills 40 percent.
        vh.pb.setMax(list.get(position).getPageForDay());
        vh.pb.setProgress(list.get(position).getCompletedPageForDay());
        return convertView;
    }



    /**
     * Holder stored in each row view's tag so findViewById runs only when a row is first inflated.
     */
    public static class VH {
        CheckBox cb;
        TextView tvDay, tvPage, tvFrom, tvTo, tvCompleted;
        ProgressBar pb;
        RelativeLayout ll;
    }




    /**
     * Saves the five tracking values under resource-string keys in the sp_track preferences,
     * applied asynchronously, then has a newly constructed MainActivity call setCard with the
     * context. The Set button passes the running total as both completed and progress.
     */
    public void spTrack(int todaysTarget, int completed, int remaining, int progress, int today) {

        SharedPreferences sp = context.getSharedPreferences(context.getResources().getString(R.string.sp_track), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(context.getResources().getString(R.string.todays_target), todaysTarget);
        editor.putInt(context.getResources().getString(R.string.completed), completed);
        editor.putInt(context.getResources().getString(R.string.remaining), remaining);
        editor.putInt(context.getResources().getString(R.string.day), today);
        editor.putInt(context.getResources().getString(R.string.progress), progress);
        editor.apply();

        new MainActivity().setCard(context);

    }


    /**
     * Builds and shows the picker popup for an item that is not complete and whose previous day is
     * finished.
     */
    private void showPickerPopup(final TargetModel item) {
        SharedPreferences sp = context.getSharedPreferences(context.getResources().getString(R.string.sp_track), Context.MODE_PRIVATE);
        // Falls back to the item's completed page only when the completed key has never been
        // stored.
        totalCompleted = sp.getInt(context.getResources().getString(R.string.completed), item.getCompletedPage());
        // One-element array so the anonymous listeners can change the selection. It starts as
        // all remaining pages, e.g. 10 for the day with 4 done gives 6, and is set below to the
        // value the picker scrolls to.
        final int[] selectedNumber = {item.getPageForDay() - item.getCompletedPageForDay()};
        Log.d(TAG, "showPickerPopup1");
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layoutView = inflater.inflate(R.layout.progress_popup, null); // inflating custom layout
        final RecyclerView recyclerView = layoutView.findViewById(R.id.rv);
        Button btnInc = layoutView.findViewById(R.id.btnInc);
        Button btnDec = layoutView.findViewById(R.id.btnDec);
        Button btnSet = layoutView.findViewById(R.id.btnSet);
        final TextView tvCompletedPagePop = layoutView.findViewById(R.id.tvRemainingPage);
        final ProgressBar pb = layoutView.findViewById(R.id.pb);
        pb.setMax(item.getPageForDay());
        pb.setProgress(item.getCompletedPageForDay());

        // Horizontal picker whose items fade and shrink away from the centre; the LinearSnapHelper
        // makes a scroll settle on a single number.
        PickerLayoutManager pickerLayoutManager = new PickerLayoutManager(context, PickerLayoutManager.HORIZONTAL, false);
        pickerLayoutManager.setChangeAlpha(true);
        pickerLayoutManager.setScaleDownBy(0.99f);
        pickerLayoutManager.setScaleDownDistance(0.8f);

        // Picker values are the strings 1 up to the remaining pages, e.g. 10 for the day with 4
        // done lists 1 to 6; with none remaining the list is empty.
        PickerAdapter adapter = new PickerAdapter(context, getData(item.getPageForDay() - item.getCompletedPageForDay()), recyclerView);
        LinearSnapHelper snapHelper = new LinearSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);
        recyclerView.setLayoutManager(pickerLayoutManager);
        recyclerView.setAdapter(adapter);


        // With more than two pages remaining the picker scrolls to index 1 (value 2), otherwise to
        // index 0 (value 1). selectedNumber takes that value until a scroll stops on a view.
        if (selectedNumber[0] > 2) {
            recyclerView.smoothScrollToPosition(1);
            selectedNumber[0] = 2;
        } else {
            recyclerView.smoothScrollToPosition(0);
            selectedNumber[0] = Math.min(selectedNumber[0], 1);
        }

        // Runs when a scroll stops; the view's text is one of the numbers from getData, and the
        // popup's bar shows done plus selected, e.g. 4 plus 2 gives 6.
        pickerLayoutManager.setOnScrollStopListener(new PickerLayoutManager.onScrollStopListener() {
            @Override
            public void selectedView(View view) {
                selectedNumber[0] = Integer.parseInt(((TextView) view).getText().toString());
                pb.setProgress(item.getCompletedPageForDay() + selectedNumber[0]);
            }
        });
        tvCompletedPagePop.setText(item.getCompletedPageForDay() + "");

        // Full-screen and focusable, shown at the centre of the Activity's decor view.
        final PopupWindow pw = new PopupWindow(layoutView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        pw.setAnimationStyle(R.style.AnimPopup);
        // set the focusable to true to give it focus
        pw.setFocusable(true);
        pw.update();
        pw.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);

        // Adds the selection to the running total and shows the day's new count, then saves
        // preferences, updates the database, reloads the list and closes the popup.
        btnSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                totalCompleted = totalCompleted + selectedNumber[0];
                tvCompletedPagePop.setText((selectedNumber[0] + item.getCompletedPageForDay()) + "");
                // Remaining is MainActivity.TOTAL_TARGET minus the running total, e.g. 600 and 120
                // give 480.
                spTrack(item.getPageForDay(), totalCompleted, MainActivity.TOTAL_TARGET - totalCompleted, totalCompleted, item.getDay());
                DBOperation dbOperation = new DBOperation(context);
                // The stored count is parsed back from the text just set, so it is the pages
                // already done plus the selection.
                dbOperation.changeTodaysCompletedPage(Integer.parseInt((String) tvCompletedPagePop.getText()), item.getDay());

                // Once that count reaches the day's page total, the row is marked complete and
                // finished, and the item's date string is saved as the tracked date.
                if (Integer.parseInt((String) tvCompletedPagePop.getText()) >= item.getPageForDay()) {
                    dbOperation.changeState(1, item.getDay());
                    dbOperation.changeDaysFinishState(1, item.getDay());
                    SharedPreferences sp = context.getSharedPreferences(context.getResources().getString(R.string.sp_track), Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString(context.getResources().getString(R.string.tracked_date), item.getDateStr());
                    editor.apply();
                    Log.d(TAG + "TRACK", "trackedDate adapter: " + item.getDateStr());
                }

                list = new DBOperation(context).getTarget(); // reload the modified items from the DB
                // Reversed from the order the query returns, and the previous-row check in the
                // click listener reads position - 1 of this reversed list.
                Collections.reverse(list);

                // Every visible row is bound again from the new list.
                notifyDataSetChanged();

                MethodCls.customToast((Activity) context, "Congratulations!!!");
                pw.dismiss();
            }
        });

    }

    /**
     * Returns the strings 1 up to length in order; a length of zero or below gives an empty list.
     */
    public List<String> getData(int length) {
        List<String> data = new ArrayList<>();
        for (int i = 1; i <= length; i++) {
            data.add(String.valueOf(i));
        }
        return data;
    }

}
