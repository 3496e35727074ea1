/*
 * Draws a one-month attendance calendar for a single group and lets the user set a status letter
 * or a note on any day, storing each change through DbContent. showCalendar is the central step:
 * it rebuilds the month grid from currentMonth and currentYear, then reloads that month's records
 * to refill the notes table and the status summary table. The arrows, the month picker, status
 * changes and saved notes all update the shared month fields or the database and then call
 * showCalendar again. Calendar records are keyed by group name, an empty person name and the day's
 * midnight time in milliseconds. The options menu and the back key leave for other screens,
 * passing the group name along where needed.
 */
package com.galrovex.leaveplan;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Holds the views looked up once in onCreate plus the displayed month and group. Every listener
 * built inside showCalendar reads these fields when it fires, not when it was created.
 */
public class AttendanceActivity extends AppCompatActivity {

    //START: Data Variables
    Context context;
    /**
     * Created once in onCreate. Every read and write in this class goes through it:
     * getAttendanceData, getAttendanceDataById, getAttendanceDataMonthly and addAttendance.
     */
    DbContent dbContent;

    /**
     * Loaded from the app's assets in onCreate and applied to every text view this class builds,
     * bold or normal as each view needs.
     */
    Typeface font;
    /**
     * Container that showCalendar empties and refills with a freshly built calendar table on every
     * call.
     */
    LinearLayout calendarLinearLayout;
    /**
     * Both tables are cleared and rebuilt from the month's records on every showCalendar call.
     * Each is left with no rows at all when it has nothing to show.
     */
    TableLayout notesTableLayout, summaryTableLayout;
    /**
     * The month shown by the grid. The month uses Calendar's zero-based numbering (0 to 11), so it
     * can index monthLetters directly and be passed back to Calendar.set unchanged.
     */
    int currentMonth, currentYear;
    /**
     * Read from the launching intent's extras. It is used as the title, as part of every record
     * key and as the extra handed to the report and export screens.
     */
    String selectedGroupName;
    boolean doubleBackToExitPressedOnce;
    //END: Data Variables

    //START: Static Variables
    public static final  String SELECTED_GROUP_TEAM = "Team";
    public static final  String SELECTED_GROUP_PERSONAL = "Personal";

    /**
     * Indexed by Calendar.MONTH, so entry 0 is the first month. For example, month 11 shows "Dec"
     * in the navigation row.
     */
    String[] monthLetters = {"Jan","Feb","Mar","Apr","May","Jun","Jul","Aug","Sep","Oct","Nov","Dec"};
    /**
     * The weekday header loop reads indexes 1 through 7, so entry 0 is never shown. This keeps
     * index 1 as Sunday, which matches Calendar.DAY_OF_WEEK numbering.
     */
    String[] weekLetters = {"Sun", "Sun","Mon","Tue","Wed","Thu","Fri","Sat"};
    /**
     * Date format shared by the notes table, the note dialogs' helper text and nothing else. It
     * gives a three-letter weekday, a three-letter month, a two-digit day and a four-digit year in
     * the default locale.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEE MMM dd, yyyy");
    //END: Static Variables

    //Banner
    private AdView mAdView;

    /**
     * Sets up the screen. It loads the layout and shared helpers, starts on the current month,
     * reads the group name, draws the calendar, then tries to load the banner and adjust the
     * scroll view margin.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance);
        context = this;
        // The database helper is created before showCalendar runs, because showCalendar queries it
        // for every visible day and for the month's record list.
        dbContent = new DbContent(context);

        // The font must be loaded before showCalendar, because every generated text view calls
        // setTypeface with it.
        font = Typeface.createFromAsset(getAssets(), "fonts/opensansregular.ttf");
        calendarLinearLayout = findViewById(R.id.calendarLinearLayout);
        notesTableLayout = findViewById(R.id.notesTableLayout);
        summaryTableLayout = findViewById(R.id.summaryTableLayout);

        //START: Init variables
        Calendar calendar = Calendar.getInstance();
        // Only month and year are kept. showCalendar always moves to the first day of that month
        // itself, so the current day and time do not matter here.
        currentMonth = calendar.get(Calendar.MONTH);
        currentYear = calendar.get(Calendar.YEAR);

        //Get Passed Variables

        final Bundle extras = getIntent().getExtras();
        // With no extras, selectedGroupName stays null.
        if(extras != null){
            selectedGroupName = extras.getString("selectedGroupName");
        }

        //END: Init variables

        //START: Calendar
        showCalendar();
        //END: Calendar

        //START: Banner Ad
            try {
                // Banner setup is wrapped so that any exception from the ads library is caught.
                // The screen then still reaches setBannerMarginBottom with the calendar already
                // drawn.
                MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
                mAdView = findViewById(R.id.adView);
                AdRequest adRequest = new AdRequest.Builder().build();
                mAdView.loadAd(adRequest);
            } catch (Exception e) {

            }
        //END: Banner Ad
        setBannerMarginBottom();
    }

    /**
     * Back always opens MainActivity with CLEAR_TOP, so an existing instance below is reused
     * instead of stacked. It then finishes this screen rather than popping it normally.
     */
    @Override
    public void onBackPressed(){
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    //START: Menu related - options, create, selected
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.attendance_menu, menu);
        return true;
    }

    /**
     * Three menu ids each start another screen with NEW_TASK and CLEAR_TOP and finish this one.
     * Any other id falls through to the superclass, which returns its own result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int itemId = item.getItemId();

        if (itemId == R.id.action_home) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return true;
        } else if (itemId == R.id.action_consolidate) {
            Intent intent = new Intent(this, ReportActivity.class);
            // The report screen receives the same group name under the same extra key this
            // activity reads in onCreate.
            intent.putExtra("selectedGroupName", selectedGroupName);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return true;
        } else if (itemId == R.id.action_export) {
            Intent intent = new Intent(this, ExportActivity.class);
            // As with the report screen, the export screen gets the group name under the
            // "selectedGroupName" key.
            intent.putExtra("selectedGroupName", selectedGroupName);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return true;
        } else {
            // Ids not handled above, such as the system home/up item, are left to
            // AppCompatActivity.
            return super.onOptionsItemSelected(item);
        }

    }
    //END: Menu related - options, create, selected


    public void showCalendar(){
        //START: Init vars
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Rebuilds the entire calendar each time: a title row, a navigation row, a weekday header
        // and up to seven week rows. It then swaps the new table into calendarLinearLayout and
        // refreshes the notes and summary tables from one monthly query. The grid is drawn by
        // walking oCalendar forward one day per filled cell. The click listeners created here
        // capture that same oCalendar object.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int dw = displayMetrics.widthPixels;
        // Each day cell is asked to be a square one seventh of the screen width. For example, a
        // 1080 px wide display gives 154 px cells.
        int ww = dw/7;

        // A fresh Calendar per call, so navigation listeners from an earlier grid operate on their
        // own earlier instance.
        Calendar oCalendar = Calendar.getInstance();

        oCalendar.set(Calendar.MONTH, currentMonth);
        oCalendar.set(Calendar.YEAR, currentYear);
        // The 1st of currentMonth/currentYear becomes the walking start. The time of day is still
        // the current time until the cell loop zeroes it.
        oCalendar.set(Calendar.DATE, 1);

        // Converts DAY_OF_WEEK (Sunday 1 to Saturday 7) to a zero-based column. For example, a
        // month starting on Wednesday gives 4 - 1 = 3, so the first three cells of the first week
        // row stay blank.
        int j = oCalendar.get(Calendar.DAY_OF_WEEK)-1;

        // Captured before the walk starts, so the cell loop can tell when oCalendar.add has
        // crossed into the following month.
        int displayedMonth = oCalendar.get(Calendar.MONTH);

        //END:Init vars

        //START: Display Calendar
                //TABLE
                TableLayout calendarTableLayout = new TableLayout(context);
                calendarTableLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                calendarTableLayout.setShrinkAllColumns(true);
                // Shrinking and stretching all columns lets the seven day columns share the row
                // width evenly, whatever the requested cell size.
                calendarTableLayout.setStretchAllColumns(true);

                //START: Init - column span, row span
                TableRow.LayoutParams twLayoutParamsForSpan7 = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
                // The title and navigation rows each hold one LinearLayout spanning all seven day
                // columns. Separate params objects are used for the two rows.
                twLayoutParamsForSpan7.span = 7;

                TableRow.LayoutParams twLayoutParamsForSpan7btn = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
                twLayoutParamsForSpan7btn.span = 7;

                TableRow.LayoutParams twLayoutParamsForRow = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
                // One params object is shared by every weekday header cell and every date cell, so
                // changing it resizes all of them together.
                twLayoutParamsForRow.height = ww;
                twLayoutParamsForRow.width = ww;

                LinearLayout.LayoutParams llafLayoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Right margin on the "<" arrow and the title, with a matching left margin on the
                // ">" arrow below. This spaces both arrows away from the month label.
                llafLayoutParams1.setMargins(0,0,30,0);

                LinearLayout.LayoutParams llafLayoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                llafLayoutParams2.setMargins(30,0,0,0);

                LinearLayout.LayoutParams llLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // A single 50×50 params object with a 5 px margin is shared by every status badge.
                // The addRule call in the cell loop therefore keeps re-applying the same rule to
                // the same object.
                RelativeLayout.LayoutParams rlLayoutParams = new RelativeLayout.LayoutParams(50,50);
                rlLayoutParams.setMargins(5,5,5,5);
                RelativeLayout.LayoutParams rlLayoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

                //END: Init - column span, row span

                //START: Calendar Title
                TableRow tableRowTitle = new TableRow(context);
                LinearLayout llTitle = new LinearLayout(context);
                llTitle.setLayoutParams(twLayoutParamsForSpan7);
                llTitle.setGravity(Gravity.CENTER);
                llTitle.setOrientation(LinearLayout.HORIZONTAL);

                    TextView calTitle = new TextView(context);
                    calTitle.setLayoutParams(llafLayoutParams1);
                    calTitle.setPadding(5,5,5,5);
                    calTitle.setGravity(Gravity.CENTER);
                    calTitle.setTypeface(font, Typeface.BOLD);
                    calTitle.setTextSize(18);
                    calTitle.setTextColor(Color.parseColor("#000000"));
                    // The title shows the group name in upper case. This call needs
                    // selectedGroupName to be non-null.
                    calTitle.setText(selectedGroupName.toUpperCase());

                llTitle.addView(calTitle);
                tableRowTitle.addView(llTitle);
                calendarTableLayout.addView(tableRowTitle);

                //END: Calendar Title

                //START: Calendar Control
                TableRow buttonTableRow = new TableRow(context);
                LinearLayout llNavigationBtn = new LinearLayout(context);
                llNavigationBtn.setLayoutParams(twLayoutParamsForSpan7btn);
                llNavigationBtn.setGravity(Gravity.CENTER);
                llNavigationBtn.setOrientation(LinearLayout.HORIZONTAL);

                    //START: Month and Year
                    StringBuilder monthYear = new StringBuilder();

                    // Month label text, for example month index 2 gives "Mar" followed by the
                    // year.
                    monthYear.append(monthLetters[oCalendar.get(Calendar.MONTH)]);
                    monthYear.append(" ");
                    monthYear.append(oCalendar.get(Calendar.YEAR));

                    //END: Month and Year

                    //START: Previous Arrow
                        //START: Display arrow
                        TextView tvPrevious = new TextView(context);
                        tvPrevious.setLayoutParams(llafLayoutParams1);
                        tvPrevious.setPadding(5,5,5,5);
                        tvPrevious.setGravity(Gravity.CENTER);
                        tvPrevious.setTypeface(font, Typeface.NORMAL);
                        tvPrevious.setTextSize(15);
                        tvPrevious.setTextColor(Color.parseColor("#000000"));
                        tvPrevious.setText("<");
                        //END: Display arrow

                        //START: Previous Month
                        tvPrevious.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // By the time this runs, the cell loop has walked oCalendar to the
                                // 1st of the next month. Setting month and year back to the
                                // displayed values returns it to the 1st of the shown month.
                                // Because the day is 1, adding -1 month never clamps a day. For
                                // example, month 0 becomes month 11 and the year drops by one.
                                oCalendar.set(Calendar.MONTH, currentMonth);
                                oCalendar.set(Calendar.YEAR, currentYear);
                                oCalendar.add(Calendar.MONTH, -1);

                                // The shared fields, not oCalendar, carry the new month into the
                                // rebuild, since showCalendar makes its own Calendar.
                                currentMonth = oCalendar.get(Calendar.MONTH);
                                currentYear = oCalendar.get(Calendar.YEAR);

                                // Rebuilds the whole screen for the new month, replacing the grid
                                // that holds this listener.
                                showCalendar();
                            }
                        });

                        //END: Previous Month

                    llNavigationBtn.addView(tvPrevious);
                    //END: Previous Arrow

                    //START: Month and Year Button
                    TextView btnMonth = new TextView(context);
                    btnMonth.setLayoutParams(llLayoutParams);
                    btnMonth.setGravity(Gravity.CENTER);
                    btnMonth.setTypeface(font, Typeface.NORMAL);
                    btnMonth.setTextSize(15);
                    btnMonth.setTextColor(Color.parseColor("#000000"));
                    btnMonth.setText(monthYear);

                    //END: Month and Year Button
                    //START: Select Month and Year
                    btnMonth.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The picker opens on today's date, not on the month currently
                            // displayed.
                            Calendar cal = Calendar.getInstance();
                            int day = cal.get(Calendar.DAY_OF_MONTH);
                            int month = cal.get(Calendar.MONTH);
                            int year = cal.get(Calendar.YEAR);

                            DatePickerDialog datePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener () {
                                @Override
                                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                    // Only the picked month and year survive into
                                    // currentMonth/currentYear. The day is set here but discarded,
                                    // because showCalendar always starts from the 1st.
                                    oCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                    oCalendar.set(Calendar.MONTH, monthOfYear);
                                    oCalendar.set(Calendar.YEAR, year);

                                    currentMonth = oCalendar.get(Calendar.MONTH);
                                    currentYear = oCalendar.get(Calendar.YEAR);

                                    // Redraws the grid, notes and summary for the picked month.
                                    showCalendar();
                                }
                            }, year, month, day);
                            datePickerDialog.show();

                        }
                    });

                    //END: Select Month and Year

                llNavigationBtn.addView(btnMonth);


                    //START: Next Arrow
                        //START: Display Next Arrow
                        TextView tvNext = new TextView(context);
                        tvNext.setLayoutParams(llafLayoutParams2);
                        tvNext.setPadding(5,5,5,5);
                        tvNext.setGravity(Gravity.CENTER);
                        tvNext.setTypeface(font, Typeface.NORMAL);
                        tvNext.setTextSize(15);
                        tvNext.setTextColor(Color.parseColor("#000000"));
                        tvNext.setText(">");
                        //END: Display Next Arrow

                        //Button next - click
                        tvNext.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Mirrors the previous-month listener: restore the 1st of the
                                // shown month, then add one month. For example, month 11 becomes
                                // month 0 of the following year.
                                oCalendar.set(Calendar.MONTH, currentMonth);
                                oCalendar.set(Calendar.YEAR, currentYear);
                                oCalendar.add(Calendar.MONTH, 1);

                                currentMonth = oCalendar.get(Calendar.MONTH);
                                currentYear = oCalendar.get(Calendar.YEAR);

                                showCalendar();
                            }
                        });
                    //END: Next Arrow

                llNavigationBtn.addView(tvNext);

                buttonTableRow.addView(llNavigationBtn);
                calendarTableLayout.addView(buttonTableRow);
                //END: Calendar Control

                //START: Weeks Days Name
                    TableRow tableRowDays = new TableRow(context);
                    // Builds seven header cells from weekLetters[1] to weekLetters[7], Sunday
                    // first, matching the zero-based column numbering used for j.
                    for (int li_wk=1; li_wk<=7; li_wk++)
                    {
                        LinearLayout llDays = new LinearLayout(context);
                        llDays.setLayoutParams(twLayoutParamsForRow);
                        llDays.setGravity(Gravity.CENTER);
                        llDays.setBackgroundResource(R.drawable.border_title_calendar);


                        TextView tvDate = new TextView(context);
                        tvDate.setLayoutParams(llLayoutParams);
                        tvDate.setGravity(Gravity.CENTER);
                        tvDate.setTypeface(font, Typeface.NORMAL);
                        tvDate.setTextSize(15);
                        tvDate.setTextColor(Color.parseColor("#000000"));
                        tvDate.setText(weekLetters[li_wk]);

                        llDays.addView(tvDate);
                        tableRowDays.addView(llDays);

                    }
                    calendarTableLayout.addView(tableRowDays);
                //END: Weeks Days Name

                //START: Calendar Dates
                boolean boolFlag = false;
                // Seven rows are tried, but only rows that receive at least one date are added to
                // the table. A month never fills more than six, so trailing empty rows are
                // dropped.
                for(int i = 0; i < 7; i++)
                {
                    TableRow tableRowCalDates = new TableRow(context);
                    // Set when this row shows any date. It decides below whether the row is
                    // attached at all.
                    boolean week_added = false;

                    for(int k = 0; k < 7; k++)
                    {
                        RelativeLayout rlDates = new RelativeLayout(context);
                        rlDates.setLayoutParams(twLayoutParamsForRow);
                        rlDates.setGravity(Gravity.CENTER);
                        rlDates.setBackgroundResource(R.drawable.border_calendar);

                        // The first row's cell at column j is where dates start. In later rows,
                        // hitting column j again has no lasting effect: the month check right
                        // after clears the flag once the walk has left the displayed month, and
                        // before then the flag is already true.
                        if(k == j)
                            boolFlag = true;

                        // This check must come after the k == j test. Once oCalendar.add has moved
                        // into the next month, it turns the flag off for the rest of the grid,
                        // leaving those cells blank.
                        if(oCalendar.get(Calendar.MONTH) != displayedMonth)
                            boolFlag = false;

                        //START: Display Dates
                            TextView tvDateStatus = new TextView(context);
                            // Pins the badge to the top of its cell on the shared params object.
                            rlLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                            tvDateStatus.setLayoutParams(rlLayoutParams);
                            tvDateStatus.setBackgroundResource(R.drawable.shape_round_status_empty);
                            tvDateStatus.setText("");
                            tvDateStatus.setTextSize(10);
                            tvDateStatus.setGravity(Gravity.CENTER);
                            tvDateStatus.setTextColor(Color.parseColor("#000000"));

                            TextView tvDate = new TextView(context);
                            tvDate.setLayoutParams(rlLayoutParams2);
                            tvDate.setGravity(Gravity.CENTER);
                            tvDate.setTypeface(font, Typeface.NORMAL);
                            tvDate.setTextSize(15);
                            tvDate.setTextColor(Color.parseColor("#000000"));
                            tvDate.setText("");

                            // Only cells inside the displayed month get a number, a stored status,
                            // a tag and a click listener. Blank cells keep the empty badge and
                            // empty text set above.
                            if(boolFlag == true)
                            {
                                tvDate.setText(String.valueOf(oCalendar.get(Calendar.DATE)));

                                AttendanceClass attendanceData = new AttendanceClass();
                                // Zeroing the time fields makes each day produce the same
                                // millisecond value on every rebuild, whatever time the screen was
                                // opened. The same value is used for the lookup below, the cell's
                                // tag and any later write from the popup.
                                oCalendar.set(Calendar.HOUR_OF_DAY, 0);
                                oCalendar.set(Calendar.MINUTE, 0);
                                oCalendar.set(Calendar.SECOND, 0);
                                oCalendar.set(Calendar.MILLISECOND, 0);
                                long calMillis = oCalendar.getTimeInMillis();
                                attendanceData.setDate(calMillis);
                                attendanceData.setGroupName(selectedGroupName);
                                attendanceData.setPersonName("");
                                // Looks up this day's record for the group with an empty person
                                // name. The result is null when the day has no record yet.
                                AttendanceClass ac = dbContent.getAttendanceData(attendanceData);

                                String notes = "";
                                String status = "";
                                if(ac != null) {
                                    notes = ac.getNotes();
                                    status = ac.getStatus();
                                }

                                // With no record, status stays "", which matches none of the
                                // letters and leaves the empty badge. Matching is
                                // case-insensitive, and "H1" and "H2" share one badge drawable.
                                if(status == null){
                                    tvDateStatus.setBackgroundResource(R.drawable.shape_round_status_empty);
                                }else{
                                    if(status.equalsIgnoreCase("L"))
                                        tvDateStatus.setBackgroundResource(R.drawable.shape_round_status_leave);
                                    else if(status.equalsIgnoreCase("C"))
                                        tvDateStatus.setBackgroundResource(R.drawable.shape_round_status_casual);
                                    else if(status.equalsIgnoreCase("H1"))
                                        tvDateStatus.setBackgroundResource(R.drawable.shape_round_status_hm);
                                    else if(status.equalsIgnoreCase("H2"))
                                        tvDateStatus.setBackgroundResource(R.drawable.shape_round_status_hm);
                                    else if(status.equalsIgnoreCase("V"))
                                        tvDateStatus.setBackgroundResource(R.drawable.shape_round_status_vacation);
                                    else if(status.equalsIgnoreCase("S"))
                                        tvDateStatus.setBackgroundResource(R.drawable.shape_round_status_sicks);
                                    else if(status.equalsIgnoreCase("CO"))
                                        tvDateStatus.setBackgroundResource(R.drawable.shape_round_status_co);
                                    else if(status.equalsIgnoreCase("H"))
                                        tvDateStatus.setBackgroundResource(R.drawable.shape_round_status_holiday);
                                    else if(status.equalsIgnoreCase("M"))
                                        tvDateStatus.setBackgroundResource(R.drawable.shape_round_status_maternity);
                                }
                                // The badge shows the raw stored status text, or nothing when it
                                // is empty.
                                tvDateStatus.setText(status);

                                // The day's midnight millis are stored on the cell so the click
                                // handler can recover the date after oCalendar has moved on.
                                rlDates.setTag(oCalendar.getTimeInMillis());

                                //Dates - Click
                                rlDates.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(final View v) {
                                        // Recovers the date from the tag rather than from
                                        // oCalendar, which has advanced past this cell by the time
                                        // anyone taps it.
                                        final long selectTimeInMillis = Long.parseLong(v.getTag().toString());
                                        PopupMenu popup = new PopupMenu(context, v);
                                        //inflating menu from xml resource
                                        popup.getMenuInflater().inflate(R.menu.calendar_attendance_list, popup.getMenu());
                                        //adding click listener
                                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                            @Override
                                            public boolean onMenuItemClick(MenuItem item) {
                                                // Each status item updates the tapped cell's badge
                                                // at once, then falls through to the database write.
                                                // The notes item opens a dialog instead, and unknown
                                                // ids return false without writing.
                                                String stringStatus = "";
                                                //Child 1 of the date cell is the status view
                                                if (item.getItemId() == R.id.option_clear) {
                                                    // Clearing stores an empty status string on the
                                                    // record rather than removing the record. The
                                                    // summary then skips it because it matches no
                                                    // letter.
                                                    stringStatus = "";
                                                    ((RelativeLayout) v).getChildAt(1).setBackgroundResource(R.drawable.shape_round_status_empty);
                                                    ((TextView) ((RelativeLayout) v).getChildAt(1)).setText("");
                                                } else if (item.getItemId() == R.id.option_leave) {
                                                    stringStatus = "L";
                                                    ((RelativeLayout) v).getChildAt(1).setBackgroundResource(R.drawable.shape_round_status_leave);
                                                    ((TextView) ((RelativeLayout) v).getChildAt(1)).setText("L");
                                                } else if (item.getItemId() == R.id.option_casual) {
                                                    stringStatus = "C";
                                                    ((RelativeLayout) v).getChildAt(1).setBackgroundResource(R.drawable.shape_round_status_casual);
                                                    ((TextView) ((RelativeLayout) v).getChildAt(1)).setText("C");
                                                } else if (item.getItemId() == R.id.option_half_day_morning) {
                                                    stringStatus = "H1";
                                                    ((RelativeLayout) v).getChildAt(1).setBackgroundResource(R.drawable.shape_round_status_hm);
                                                    ((TextView) ((RelativeLayout) v).getChildAt(1)).setText("H1");
                                                } else if (item.getItemId() == R.id.option_half_day_afternoon) {
                                                    stringStatus = "H2";
                                                    ((RelativeLayout) v).getChildAt(1).setBackgroundResource(R.drawable.shape_round_status_hm);
                                                    ((TextView) ((RelativeLayout) v).getChildAt(1)).setText("H2");
                                                } else if (item.getItemId() == R.id.option_vacation) {
                                                    stringStatus = "V";
                                                    ((RelativeLayout) v).getChildAt(1).setBackgroundResource(R.drawable.shape_round_status_vacation);
                                                    ((TextView) ((RelativeLayout) v).getChildAt(1)).setText("V");
                                                } else if (item.getItemId() == R.id.option_sick) {
                                                    stringStatus = "S";
                                                    ((RelativeLayout) v).getChildAt(1).setBackgroundResource(R.drawable.shape_round_status_sicks);
                                                    ((TextView) ((RelativeLayout) v).getChildAt(1)).setText("S");
                                                } else if (item.getItemId() == R.id.option_maternity) {
                                                    stringStatus = "M";
                                                    ((RelativeLayout) v).getChildAt(1).setBackgroundResource(R.drawable.shape_round_status_maternity);
                                                    ((TextView) ((RelativeLayout) v).getChildAt(1)).setText("M");
                                                } else if (item.getItemId() == R.id.option_compensatoryOff) {
                                                    stringStatus = "CO";
                                                    ((RelativeLayout) v).getChildAt(1).setBackgroundResource(R.drawable.shape_round_status_co);
                                                    ((TextView) ((RelativeLayout) v).getChildAt(1)).setText("CO");
                                                } else if (item.getItemId() == R.id.option_holiday) {
                                                    stringStatus = "H";
                                                    ((RelativeLayout) v).getChildAt(1).setBackgroundResource(R.drawable.shape_round_status_holiday);
                                                    ((TextView) ((RelativeLayout) v).getChildAt(1)).setText("H");
                                                } else if (item.getItemId() == R.id.option_notes) {
                                                    // Notes are handled by updateNote's own dialog,
                                                    // which saves and redraws by itself. The write block
                                                    // below is skipped for this id.
                                                    updateNote(selectTimeInMillis);
                                                } else {
                                                    // Returning false reports the item as not handled
                                                    // and skips the write.
                                                    return false;
                                                }

                                                //Updating - Database
                                                if (item.getItemId() != R.id.option_notes) {
                                                    // Re-reads the day's record at tap time instead of
                                                    // reusing the one loaded during drawing, so a note
                                                    // saved since then is kept.
                                                    AttendanceClass attendanceData = new AttendanceClass();
                                                    attendanceData.setGroupName(selectedGroupName);
                                                    attendanceData.setPersonName("");
                                                    attendanceData.setDate(selectTimeInMillis);

                                                    AttendanceClass ac = dbContent.getAttendanceData(attendanceData);
                                                    // With no record, a new one is written with empty
                                                    // notes and the chosen status. Otherwise only the
                                                    // status is changed on the loaded record, so its
                                                    // existing notes and other fields go back to
                                                    // addAttendance unchanged.
                                                    if (ac == null) {
                                                        attendanceData.setNotes("");
                                                        attendanceData.setStatus(stringStatus);
                                                        dbContent.addAttendance(attendanceData);
                                                    } else {
                                                        ac.setStatus(stringStatus);
                                                        dbContent.addAttendance(ac);
                                                    }
                                                    // The rebuild replaces the badge edited by hand
                                                    // above and refreshes the summary counts from the
                                                    // database.
                                                    showCalendar();
                                                }
                                                return true;
                                            }
                                        });
                                        //displaying the popup
                                        popup.show();

                                    }
                                });

                                // Moves the walk to the next day only after a date cell is filled,
                                // so blank leading cells do not consume days.
                                oCalendar.add(Calendar.DATE, 1);
                                week_added = true;
                            }
                        //END: Display Dates

                        rlDates.addView(tvDate);
                        // The date text is added first and the badge second, making the badge
                        // child index 1. The popup handler depends on that order when it edits the
                        // badge.
                        rlDates.addView(tvDateStatus);
                        tableRowCalDates.addView(rlDates);
                    }

                    // Rows with no date in them are built but never attached.
                    if(week_added)
                        calendarTableLayout.addView(tableRowCalDates);

                }
                //END: Calendar Dates
        calendarLinearLayout.removeAllViews();
        // The old grid is removed before the new one is added, so repeated rebuilds never stack
        // calendars.
        calendarLinearLayout.addView(calendarTableLayout);
        //END: Display Calendar

        //START: Display Notes

        List<AttendanceClass> attendances = dbContent.getAttendanceDataMonthly(currentYear, currentMonth, selectedGroupName, "");
        // One monthly query, using the same group and empty person name as the grid, feeds both
        // tables so they describe the same records.
        updateNotesTable(attendances);
        //END: Display Notes

        //START: Update Summary
        updateSummaryTable(attendances);
        //END: Update Summary
    }

    /**
     * Opens the notes dialog for one day, identified by its midnight millis. It pre-fills any
     * existing note, and on OK either writes a new record or updates the existing one, then
     * rebuilds the screen.
     */
    public void updateNote(final long selectDateInMillis){
        try {
            //Display Dialog for adding notes
            final AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
            LayoutInflater inflater = AttendanceActivity.this.getLayoutInflater();
            final View dialogView = inflater.inflate(R.layout.popup_add_notes, null);
            // Outside taps and the back key do not close the dialog. Only the cancel image, the
            // cancel button and OK close it.
            alertDialog.setCancelable(false);
            alertDialog.setView(dialogView);

            final TextInputEditText textNotes = dialogView.findViewById(R.id.notesEditText);
            final TextInputLayout textNotesInputLayout = dialogView.findViewById(R.id.notesTextInputLayout);
            final TextView titleTextView = dialogView.findViewById(R.id.popupTitle);
            final ImageView cancelImageView = dialogView.findViewById(R.id.labelbtncancelimg);
            Button button = dialogView.findViewById(R.id.labelbtnok);
            Button buttonCancel = dialogView.findViewById(R.id.labelbtncancel);
            Button buttonClear = dialogView.findViewById(R.id.labelbtnclear);

            // The helper text names the day being edited, using the shared date format.
            textNotesInputLayout.setHelperText("Enter Notes for "+simpleDateFormat.format(new Date(selectDateInMillis)));
            titleTextView.setTypeface(font, Typeface.NORMAL);

            final AttendanceClass ac = new AttendanceClass();
            ac.setDate(selectDateInMillis);
            ac.setGroupName(selectedGroupName);
            ac.setPersonName("");
            // The probe record ac carries the lookup key. If no stored record exists, that same
            // object becomes the one saved on OK, with only the trimmed note set on it.
            final AttendanceClass ac1 = dbContent.getAttendanceData(ac);
            if(ac1 != null){
                textNotes.setText(ac1.getNotes());
            }

            // The dialog is created once here so every button listener can close this same
            // instance.
            final AlertDialog alertDialog1 = alertDialog.create();

            //Clear
            buttonClear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    textNotes.setText("");
                }
            });

            //Cancel
            cancelImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog1.cancel();
                }
            });

            //OK - Add or Update
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Notes are trimmed before saving. When a record already exists, only its
                    // notes change, so its status is kept.
                    if(ac1 == null) {
                        ac.setNotes(textNotes.getText().toString().trim());
                        dbContent.addAttendance(ac);
                    }else{
                        ac1.setNotes(textNotes.getText().toString().trim());
                        dbContent.addAttendance(ac1);
                    }
                    // Rebuilds the grid and both tables before closing, so the new note shows
                    // straight away in the notes table.
                    showCalendar();
                    alertDialog1.cancel();

                }
            });

            //Dismiss
            buttonCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog1.cancel();
                }
            });

            alertDialog1.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the same notes layout for a record chosen from the notes table, found by its database
     * id. The button reads "UPDATE", and OK overwrites only that record's notes.
     */
    public void editNote(final int selectedAttendanceId) {

        try {
            //Display Dialog
            final AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
            LayoutInflater inflater = AttendanceActivity.this.getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.popup_add_notes, null);
            alertDialog.setCancelable(false);
            alertDialog.setView(dialogView);

            final TextInputEditText textNotes = dialogView.findViewById(R.id.notesEditText);
            final TextInputLayout textNotesInputLayout = dialogView.findViewById(R.id.notesTextInputLayout);
            final TextView titleTextView = dialogView.findViewById(R.id.popupTitle);
            final ImageView cancelImageView = dialogView.findViewById(R.id.labelbtncancelimg);
            Button buttonUpdate = dialogView.findViewById(R.id.labelbtnok);
            Button buttonCancel = dialogView.findViewById(R.id.labelbtncancel);
            Button buttonClear = dialogView.findViewById(R.id.labelbtnclear);


            // The record is loaded before any view is filled. If the load or the date formatting
            // throws, the catch below prints the stack trace and no dialog is shown.
            final AttendanceClass ac = dbContent.getAttendanceDataById(selectedAttendanceId);
            textNotesInputLayout.setHelperText("Enter Notes for "+simpleDateFormat.format(new Date(ac.getDate())));
            titleTextView.setTypeface(font, Typeface.NORMAL);
            textNotes.setText(ac.getNotes());

            buttonUpdate.setText("UPDATE");

            final AlertDialog alertDialog1 = alertDialog.create();

            //Clear
            buttonClear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    textNotes.setText("");
                }
            });

            //Cancel
            cancelImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog1.cancel();
                }
            });

            //OK - Update
            buttonUpdate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike updateNote, the text is saved exactly as typed, without trimming.
                    ac.setNotes(textNotes.getText().toString());
                    dbContent.addAttendance(ac);
                    showCalendar();
                    alertDialog1.cancel();

                }
            });

            //Dismiss
            buttonCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog1.cancel();
                }
            });

            alertDialog1.show();

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Fills the notes table with a DATE/NOTES header and one row per record that has a non-empty
     * note, in the order the list gives. Tapping either cell of a row opens editNote for that
     * record.
     */
    public void updateNotesTable(List<AttendanceClass> attendances) {
        //START:Display Notes
        notesTableLayout.removeAllViews();

        //START: Span
        TableRow.LayoutParams twLayoutParamsSpan = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
        // A 25/75 weight split gives the date column a quarter and the note column three quarters
        // of the row.
        twLayoutParamsSpan.weight = 25;
        TableRow.LayoutParams twLayoutParamsSpan75 = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
        twLayoutParamsSpan75.weight = 75;
        //END: Span

        TableRow tableRowTitlesNotes = new TableRow(context);
        TextView tvDate = new TextView(context);
        tvDate.setLayoutParams(twLayoutParamsSpan);
        tvDate.setText("DATE");
        tvDate.setGravity(Gravity.CENTER);
        tvDate.setTextColor(Color.parseColor("#000000"));
        tvDate.setTypeface(font, Typeface.BOLD);
        tableRowTitlesNotes.addView(tvDate);
        TextView tvNote = new TextView(context);
        tvNote.setLayoutParams(twLayoutParamsSpan75);
        tvNote.setText("NOTES");
        tvNote.setPadding(30, 5,5, 5);
        tvNote.setTextColor(Color.parseColor("#000000"));
        tvNote.setTypeface(font, Typeface.BOLD);
        tableRowTitlesNotes.addView(tvNote);
        tableRowTitlesNotes.setBackgroundResource(R.drawable.border_notes_tablelayout);
        notesTableLayout.addView(tableRowTitlesNotes);


        // Tracks whether any row was shown. If none was, the header row is removed as well.
        boolean anyNotes = false;
        // Row shading alternates only among rows actually added, so skipped records do not break
        // the stripe pattern.
        boolean isRowEven = true;
        for (AttendanceClass ac : attendances)
        {
            TableRow tableRowNotes = new TableRow(context);
            TextView tvDate1 = new TextView(context);
            tvDate1.setLayoutParams(twLayoutParamsSpan);

            long time = ac.getDate();
            String dateString = simpleDateFormat.format(new Date(time));
            tvDate1.setPadding(30, 5,5,5);
            // The record id is stored as the tag. The click handler turns it back into an int
            // through its string form.
            tvDate1.setTag(ac.getId());
            tvDate1.setText(dateString);
            tvDate1.setTextColor(Color.parseColor("#000000"));
            tvDate1.setTypeface(font, Typeface.NORMAL);

            tvDate1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int attendanceId = Integer.parseInt(v.getTag().toString());
                    editNote(attendanceId);
                }
            });

            tableRowNotes.addView(tvDate1);
            //START: Notes
            TextView tvNote1 = new TextView(context);
            tvNote1.setLayoutParams(twLayoutParamsSpan75);
            // Records whose note is "" get no row, even though a date view was already prepared
            // for them. Status-only days therefore never appear here.
            if (! ac.getNotes().equals("")) {
                tvNote1.setTag(ac.getId());
                tvNote1.setText(ac.getNotes());
                tvNote1.setPadding(30, 5, 5, 5);
                tvNote1.setTextColor(Color.parseColor("#000000"));
                tvNote1.setTypeface(font, Typeface.NORMAL);

                tvNote1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        int attendanceId = Integer.parseInt(v.getTag().toString());
                        editNote(attendanceId);
                    }
                });


                tableRowNotes.addView(tvNote1);
                anyNotes = true;

                //TableRow Background Color
                if(isRowEven)
                    tableRowNotes.setBackgroundColor(Color.parseColor("#E1F5FE"));
                else
                    tableRowNotes.setBackgroundColor(Color.parseColor("#B3E5FC"));

                // Flipped only after a row is added. For example, three shown notes get the light,
                // darker, light shades in that order.
                isRowEven = !isRowEven;
                notesTableLayout.addView(tableRowNotes);
            }
            //END: Notes
        }


        //If there are no notes, hide Notes table layout
        if(!anyNotes){
            // With no notes, even the header row is removed, leaving the table empty.
            notesTableLayout.removeAllViews();
        }

        //END: Display Notes
    }

    /**
     * Counts each known status letter among the month's records and adds one row per letter with a
     * non-zero count, followed by a bold Total row. The table is emptied again if nothing was
     * counted.
     */
    public void updateSummaryTable(List<AttendanceClass> attendances) {
        //START:Display Summary

        summaryTableLayout.removeAllViews();

        //START: Span
        TableRow.LayoutParams twLayoutParamsSpan = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
        twLayoutParamsSpan.weight = 25;
        TableRow.LayoutParams twLayoutParamsSpan75 = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
        twLayoutParamsSpan75.weight = 75;
        //END: Span

        TableRow tableRowTitlesNotes = new TableRow(context);
        TextView tvStatus = new TextView(context);
        tvStatus.setLayoutParams(twLayoutParamsSpan);
        tvStatus.setText("STATUS");
        tvStatus.setGravity(Gravity.CENTER);
        tvStatus.setTextColor(Color.parseColor("#000000"));
        tvStatus.setTypeface(font, Typeface.BOLD);
        tableRowTitlesNotes.addView(tvStatus);
        TextView tvTotal = new TextView(context);
        tvTotal.setLayoutParams(twLayoutParamsSpan75);
        tvTotal.setText("TOTAL");
        tvTotal.setPadding(30, 5,5, 5);
        tvTotal.setTextColor(Color.parseColor("#000000"));
        tvTotal.setTypeface(font, Typeface.BOLD);
        tableRowTitlesNotes.addView(tvTotal);
        tableRowTitlesNotes.setBackgroundResource(R.drawable.border_notes_tablelayout);
        summaryTableLayout.addView(tableRowTitlesNotes);

        //Various status count
        int leaveT = 0;
        // Every recognised status adds exactly one to the total, half days included. For example,
        // two "L" days, one "H1" and one "H2" give a total of 4.
        int totalT = 0;
        int casualT = 0;
        int halfDayMorningT = 0;
        int halfDayAfterNoonT = 0;
        int vacationT = 0;
	    int sickT     = 0;
	    int maternityT = 0;
        int compensatoryT = 0;
        int holidayT = 0;


        for (AttendanceClass ac : attendances)
        {
            // Records with a null status, an empty status or an unknown letter are skipped.
            // Matching here is exact and case-sensitive.
            if(ac.getStatus() != null) {
                if (ac.getStatus().equals("L")) {
                    totalT++;
                    leaveT++;
                } else if (ac.getStatus().equals("C")) {
                    totalT++;
                    casualT++;
                } else if (ac.getStatus().equals("H1")) {
                    totalT++;
                    halfDayMorningT++;
                } else if (ac.getStatus().equals("H2")) {
                    totalT++;
                    halfDayAfterNoonT++;
                } else if (ac.getStatus().equals("V")) {
                    totalT++;
                    vacationT++;
                } else if (ac.getStatus().equals("S")) {
                    totalT++;
                    sickT++;
                } else if (ac.getStatus().equals("M")) {
                    totalT++;
                    maternityT++;
                } else if (ac.getStatus().equals("CO")) {
                    totalT++;
                    compensatoryT++;
                } else if(ac.getStatus().equals("H")) {
                    totalT++;
                    holidayT++;
                }
            }
        }

        //TableRow Background Color
        boolean isRowEven = true;

        //Display Leave Count
        if(leaveT > 0){
            // Each category row is added only when its count is above zero, and the stripe flag
            // flips after each row that is added.
            valueSummaryTable("Leave (L)", leaveT, isRowEven, false);
            //Invert Even
            isRowEven = !isRowEven;
        }

        //Display Casual Count
        if(casualT > 0){
            valueSummaryTable("Casual (C)", casualT, isRowEven, false);
            //Invert Even
            isRowEven = !isRowEven;
        }

        //Display Half Day Morning Count
        if(halfDayMorningT > 0){
            valueSummaryTable("Half Day Morning (H1)", halfDayMorningT, isRowEven, false);
            //Invert Even
            isRowEven = !isRowEven;
        }

        //Display Half Day Afternoon Count
        if(halfDayAfterNoonT > 0){
            valueSummaryTable("Half Day Afternoon (H2)", halfDayAfterNoonT, isRowEven, false);
            //Invert Even
            isRowEven = !isRowEven;
        }

        //Display Vacation Count
        if(vacationT > 0){
            valueSummaryTable("Vacation (V)", vacationT, isRowEven, false);
            //Invert Even
            isRowEven = !isRowEven;
        }

	    //Display Sick Count
        if(sickT > 0){
            valueSummaryTable("Sick (S)", sickT, isRowEven, false);
            //Invert Even
            isRowEven = !isRowEven;
        }

            //Display Maternity Count
        if(maternityT > 0){
            valueSummaryTable("Maternity (M)", maternityT, isRowEven, false);
            //Invert Even
            isRowEven = !isRowEven;
        }

        //Display CompensatoryT
        if(compensatoryT > 0){
            valueSummaryTable("Compensatory Off (C0)", compensatoryT, isRowEven, false);
            //Invert Even
            isRowEven = !isRowEven;
        }

        //Display Holiday
        if(holidayT > 0){
            valueSummaryTable("Holiday (H)", holidayT, isRowEven, false);
            //Invert Even
            isRowEven = !isRowEven;
        }


        //Display Total Count
        valueSummaryTable("Total", totalT, isRowEven, true);

        //If there are no statuses, hide Summary table layout
        if(totalT == 0){
            // A zero total means no category rows were added. Removing everything also drops the
            // header and the Total row that were just built.
            summaryTableLayout.removeAllViews();
        }

        //END: Display Summary

    }

    /**
     * Appends one two-column summary row: a label and a count, shaded by the even/odd flag from
     * the caller. The bold flag is set only for the Total row.
     */
    public void valueSummaryTable(String rowStatus, int value, boolean isEvenRow, boolean valueBold){

        //START: Span
        TableRow.LayoutParams twLayoutParamsSpan = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
        twLayoutParamsSpan.weight = 25;
        TableRow.LayoutParams twLayoutParamsSpan75 = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
        twLayoutParamsSpan75.weight = 75;
        //END: Span

        TableRow tableRowNotes = new TableRow(context);

        //START: Status - Columns
        TextView tvStatus = new TextView(context);
        tvStatus.setLayoutParams(twLayoutParamsSpan);
        tvStatus.setPadding(30, 5,5,5);
        tvStatus.setText(rowStatus);
        tvStatus.setTextColor(Color.parseColor("#000000"));
        tvStatus.setTypeface(font, Typeface.NORMAL);
        // The normal typeface is set first and then replaced with bold only for the Total row.
        if(valueBold)
            tvStatus.setTypeface(font, Typeface.BOLD);

        tableRowNotes.addView(tvStatus);

        //START: Value - Columns
        TextView tvTotal = new TextView(context);
        tvTotal.setLayoutParams(twLayoutParamsSpan75);
        tvTotal.setText(String.valueOf(value));
        tvTotal.setPadding(30, 5,5,5);
        tvTotal.setTextColor(Color.parseColor("#000000"));
        tvTotal.setTypeface(font, Typeface.NORMAL);
        if(valueBold)
            tvTotal.setTypeface(font, Typeface.BOLD);
        tableRowNotes.addView(tvTotal);

        //END: Value - Columns

        //TableRow - Background
        if(isEvenRow) tableRowNotes.setBackgroundColor(Color.parseColor("#E1F5FE"));
        else tableRowNotes.setBackgroundColor(Color.parseColor("#B3E5FC"));

        // Rows are appended in call order, so the caller controls where Total appears.
        summaryTableLayout.addView(tableRowNotes);
    }

    /**
     * Chooses a margin in dp from the screen height in dp, adds 5, converts it to pixels and
     * applies it to the top scroll view with 10 px side margins. Any exception, including a
     * missing view or a non-ConstraintLayout parent, is caught so the screen still works.
     */
    public void setBannerMarginBottom(){
        try{
            ScrollView scrollView = findViewById(R.id.topScrollView);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int h = displayMetrics.heightPixels;

            // Pixel height divided by density gives dp. For example, 1600 px at density 2.0 is 800
            // dp.
            float dpHeight = h / context.getResources().getDisplayMetrics().density;

            int marginBottom = 0;
            // Three height bands: up to 400 dp gives 32, above 400 up to 720 gives 50, and above
            // 720 gives 90. The 800 dp example lands in the last band.
            if(dpHeight <= 400){
                marginBottom = 32;
            }else if(dpHeight > 400 && dpHeight <= 720){
                marginBottom = 50;
            }else{
                marginBottom = 90;
            }

            // In the example this makes 95 dp, which at density 2.0 becomes 190.0 px below.
            marginBottom += 5;

            //convertDpToPixels
            float px = marginBottom * context.getResources().getDisplayMetrics().density;
            String str = String.valueOf(px);
            // Drops the decimal point and everything after it, so "190.0" becomes "190" and
            // "249.375" becomes "249". The value is truncated, not rounded, before parseInt.
            str = str.replaceAll("\\.[0-9]*", "");
            marginBottom = Integer.parseInt(str);

            // The cast requires the scroll view's parent to be a ConstraintLayout. Otherwise it
            // throws and the catch leaves the margins unchanged.
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) scrollView.getLayoutParams();
            layoutParams.setMargins(10, marginBottom, 10, 0);
            scrollView.setLayoutParams(layoutParams);

        }catch(Exception e){

        }
    }


}
