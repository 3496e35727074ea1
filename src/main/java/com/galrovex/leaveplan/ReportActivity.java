/*
 * Shows one group's attendance as a grid of month calendars, with a coloured dot per day for each
 * recorded status. onCreate reads the group name, sets the range to January through December of
 * the current year, and wires the filter controls. Those controls are the month pickers, the
 * previous/next arrows and the status checkboxes, and each one changes startCalendar, endCalendar
 * or a checkbox and then calls showCalendar to rebuild the whole grid. showCalendar checks the
 * range and lays the months out two per row through showCalendar_, which reads each day's record
 * from DbContent. The back key and the menu replace this screen with other activities, passing the
 * group name to some of them, and an ad banner sits above the scrolling grid.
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ReportActivity extends AppCompatActivity {
    private AdView mAdView;
    /**
     * The activity itself, used to create every view, dialog and toast and to open DbContent.
     */
    Context context;
    /**
     * Source of the per-day attendance records that showCalendar_ looks up while drawing.
     */
    DbContent dbContent;
    /**
     * Read from the launching intent, then used for the title, as the database filter and as the
     * extra passed to the next screen.
     */
    String selectedGroupName;
    Typeface font;

    /**
     * Container that showCalendar empties and refills on every redraw, one TableRow per pair of
     * months.
     */
    TableLayout calendarTableLayout;

    /**
     * Filter bounds that the pickers and arrows change directly; showCalendar only reads them and
     * works on copies, so drawing never moves them.
     */
    Calendar startCalendar, endCalendar;
    TextView startCalendarTextView, endCalendarTextView;
    CheckBox leaveCheckBox,cacualCheckBox,h1CheckBox,h2CheckBox,vacationCheckBox,sickCheckBox,maternityCheckBox,compensatoryOffCheckBox,holidayCheckBox;


    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEE MMM dd, YYYY");
    /**
     * Gives the text of the two filter labels: an abbreviated month, a comma and a four-digit
     * year.
     */
    SimpleDateFormat simpleDateFormatFilterDate = new SimpleDateFormat("MMM, yyyy");

    String[] monthLetters = {"Jan","Feb","Mar","Apr","May","Jun","Jul","Aug","Sep","Oct","Nov","Dec"};
    /**
     * Index 0 is filler so that indexes 1..7 match Calendar.DAY_OF_WEEK, where SUNDAY is 1 and
     * SATURDAY is 7; the loops below read only 1..7.
     */
    String[] weekLetters = {"Sun","Sun","Mon","Tue","Wed","Thu","Fri","Sat"};

    private static final int STORAGE_PERMISSION_CODE = 101;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        context = ReportActivity.this;
        dbContent = new DbContent(context);
        font = Typeface.createFromAsset(getAssets(), "fonts/opensansregular.ttf");
        calendarTableLayout = findViewById(R.id.calendarTableLayout);

        //first month of year from Jan
        startCalendar = Calendar.getInstance();
        // Start and end keep today's day of month and time of day; January and December both have
        // 31 days, so no day rolls into another month, and the default range draws twelve months
        // in six rows.
        startCalendar.set(Calendar.MONTH, Calendar.JANUARY);
        //last month of year till Dec
        endCalendar = Calendar.getInstance();
        endCalendar.set(Calendar.MONTH, Calendar.DECEMBER);

        //Retrieve Bundles
        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            // The title below upper-cases this value, so the activity needs this extra to be
            // present.
            selectedGroupName = bundle.getString("selectedGroupName");
        }
        //CheckBox Maping
        leaveCheckBox = findViewById(R.id.leaveCheckBox);
        cacualCheckBox = findViewById(R.id.cacualCheckBox);
        h1CheckBox = findViewById(R.id.h1CheckBox);
        h2CheckBox = findViewById(R.id.h2CheckBox);
        vacationCheckBox = findViewById(R.id.vacationCheckBox);
        sickCheckBox = findViewById(R.id.sickCheckBox);
        maternityCheckBox = findViewById(R.id.maternityCheckBox);
        compensatoryOffCheckBox = findViewById(R.id.compensatoryOffCheckBox);
        holidayCheckBox = findViewById(R.id.holidayCheckBox);
        //TextView Title
        TextView titleTextView = findViewById(R.id.titleTextView);
        titleTextView.setTypeface(font, Typeface.BOLD);
        titleTextView.setText(selectedGroupName.toUpperCase());
        //CheckBox Checked
        leaveCheckBox.setChecked(true);
        cacualCheckBox.setChecked(true);
        h1CheckBox.setChecked(true);
        h2CheckBox.setChecked(true);
        vacationCheckBox.setChecked(true);
        sickCheckBox.setChecked(true);
        maternityCheckBox.setChecked(true);
        compensatoryOffCheckBox.setChecked(true);
        holidayCheckBox.setChecked(true);

        //startFilter TextViews Maping
        TextView startTitleTextView = findViewById(R.id.startTitleTextView);
        startTitleTextView.setTextColor(getResources().getColor(R.color.colorText));
        startTitleTextView.setTypeface(font, Typeface.NORMAL);
        TextView startPrevTextView = findViewById(R.id.startPrevTextView);
        startPrevTextView.setTextColor(getResources().getColor(R.color.colorText));
        startPrevTextView.setTypeface(font, Typeface.NORMAL);
        startCalendarTextView = findViewById(R.id.startCalendarTextView);
        startCalendarTextView.setTextColor(getResources().getColor(R.color.colorText));
        startCalendarTextView.setTypeface(font, Typeface.NORMAL);
        TextView startNextTextView = findViewById(R.id.startNextTextView);
        startNextTextView.setTextColor(getResources().getColor(R.color.colorText));
        startNextTextView.setTypeface(font, Typeface.NORMAL);
        //endFilter TextViews Maping
        TextView endTitleTextView = findViewById(R.id.endTitleTextView);
        endTitleTextView.setTextColor(getResources().getColor(R.color.colorText));
        endTitleTextView.setTypeface(font, Typeface.NORMAL);
        TextView endPrevTextView = findViewById(R.id.endPrevTextView);
        endPrevTextView.setTextColor(getResources().getColor(R.color.colorText));
        endPrevTextView.setTypeface(font, Typeface.NORMAL);
        endCalendarTextView = findViewById(R.id.endCalendarTextView);
        endCalendarTextView.setTextColor(getResources().getColor(R.color.colorText));
        endCalendarTextView.setTypeface(font, Typeface.NORMAL);
        TextView endNextTextView = findViewById(R.id.endNextTextView);
        endNextTextView.setTextColor(getResources().getColor(R.color.colorText));
        endNextTextView.setTypeface(font, Typeface.NORMAL);


        // The picker opens on today's date, not on the current filter value; only the day, month
        // and year of startCalendar are replaced, and showCalendar later zeroes the time of day on
        // its copy.
        startCalendarTextView.setOnClickListener(new View.OnClickListener() {
            //Datepicker is shown when Start-CalendarTextview is clicked
            public void onClick(View v) {
                Calendar mydate = Calendar.getInstance();
                final int day = mydate.get(Calendar.DAY_OF_MONTH);
                final int month = mydate.get(Calendar.MONTH);
                final int year = mydate.get(Calendar.YEAR);
                DatePickerDialog dialog = new DatePickerDialog(context,
                        new DatePickerDialog.OnDateSetListener() {
                            public void onDateSet(DatePicker view, int year, int month, int day) {
                                startCalendar.set(Calendar.DAY_OF_MONTH, day);
                                startCalendar.set(Calendar.MONTH, month);
                                startCalendar.set(Calendar.YEAR, year);
                                showCalendar();
                            }
                        }, year, month, day);
                dialog.show();
            }
        });

        // Same flow as the start picker, but it writes into endCalendar.
        endCalendarTextView.setOnClickListener(new View.OnClickListener() {
            //Datepicker is shown when End-CalendarTextview is clicked
            public void onClick(View v) {
                Calendar mydate = Calendar.getInstance();
                final int day = mydate.get(Calendar.DAY_OF_MONTH);
                final int month = mydate.get(Calendar.MONTH);
                final int year = mydate.get(Calendar.YEAR);
                DatePickerDialog dialog = new DatePickerDialog(context,
                        new DatePickerDialog.OnDateSetListener() {
                            public void onDateSet(DatePicker view, int year, int month, int day) {
                                endCalendar.set(Calendar.DAY_OF_MONTH, day);
                                endCalendar.set(Calendar.MONTH, month);
                                endCalendar.set(Calendar.YEAR, year);
                                showCalendar();
                            }
                        }, year, month, day);
                dialog.show();
            }
        });

        startPrevTextView.setOnClickListener(new View.OnClickListener() {
            //start-date is moved one month back by click on arrow
            @Override
            public void onClick(View view) {
                // Calendar.add carries across years and clamps the day, so January moves back to
                // December of the previous year, and March 31 becomes February 28 or 29.
                startCalendar.add(Calendar.MONTH, -1);
                showCalendar();
            }
        });

        startNextTextView.setOnClickListener(new View.OnClickListener() {
            //start-date is moved one month forward by click on arrow
            @Override
            public void onClick(View view) {
                startCalendar.add(Calendar.MONTH, 1);
                showCalendar();
            }
        });

        endPrevTextView.setOnClickListener(new View.OnClickListener() {
            //end-date is moved one month back by click on arrow
            @Override
            public void onClick(View view) {
                endCalendar.add(Calendar.MONTH, -1);
                showCalendar();
            }
        });

        endNextTextView.setOnClickListener(new View.OnClickListener() {
            //end-date is moved one month forward by click on arrow
            @Override
            public void onClick(View view) {
                endCalendar.add(Calendar.MONTH, 1);
                showCalendar();
            }
        });

        //Calendar is redrawn when a status checkbox is checked or unchecked
        CompoundButton.OnCheckedChangeListener statusCheckBoxListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                showCalendar();
            }
        };
        // One shared listener serves all nine boxes, because any change means the whole grid must
        // be redrawn with the new status filter.
        for (CheckBox statusCheckBox : new CheckBox[]{leaveCheckBox, cacualCheckBox, h1CheckBox, h2CheckBox, vacationCheckBox,
                sickCheckBox, maternityCheckBox, compensatoryOffCheckBox, holidayCheckBox}) {
            statusCheckBox.setOnCheckedChangeListener(statusCheckBoxListener);
        }

        //Show datafilled Calendar
        showCalendar();

        //Admob Banner
        try {
            MobileAds.initialize(context,
                    "ca-app-pub-0000000000000000~0000000000");
            mAdView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        } catch (Exception e) {

        }
        //Admob Banner Margin Bottom
        setBannerMarginBottom();
    }


    @Override
    public void onBackPressed() {
        //Call AttendanceActivity when Back-Button is clicked
        Intent intent = new Intent(getApplicationContext(), AttendanceActivity.class);
        // CLEAR_TOP removes the activities above an existing AttendanceActivity, and finish closes
        // this one; the group name goes along so that screen reopens on the same group.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("selectedGroupName", selectedGroupName);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.report_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_home) {
            //Call MainActivity when Home-Button is clicked
            Intent i = new Intent(ReportActivity.this, MainActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
            return true;
        }
        if (id == R.id.action_back) {
            //Call AttendanceActivity when Back-Button is clicked
            Intent i = new Intent(ReportActivity.this, AttendanceActivity.class);
            i.putExtra("selectedGroupName", selectedGroupName);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
            return true;
        }
        if (id == R.id.action_export) {
            //Call ExportActivity when Export-Button is clicked
            Intent i = new Intent(ReportActivity.this, ExportActivity.class);
            // Export receives the same group name, and this screen then closes.
            i.putExtra("selectedGroupName", selectedGroupName);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    public void showCalendar(){
        //Calendar is drawn according to filtered date & checked dot columns
        String startDateStr = simpleDateFormatFilterDate.format(startCalendar.getTime());
        String endDateStr = simpleDateFormatFilterDate.format(endCalendar.getTime());
        startCalendarTextView.setText(startDateStr);
        endCalendarTextView.setText(endDateStr);

        // Midnight copies of both bounds: the loop below advances startDate without touching the
        // filter fields, and the comparisons ignore the time of day.
        Calendar startDate = Calendar.getInstance();
        startDate.setTimeInMillis(startCalendar.getTimeInMillis());
        startDate.set(Calendar.HOUR_OF_DAY, 0);
        startDate.set(Calendar.MINUTE, 0);
        startDate.set(Calendar.SECOND, 0);
        startDate.set(Calendar.MILLISECOND, 0);

        Calendar endDate = Calendar.getInstance();
        endDate.setTimeInMillis(endCalendar.getTimeInMillis());
        endDate.set(Calendar.HOUR_OF_DAY, 0);
        endDate.set(Calendar.MINUTE, 0);
        endDate.set(Calendar.SECOND, 0);
        endDate.set(Calendar.MILLISECOND, 0);

        // The grid is cleared before validation, so a rejected range leaves an empty area plus a
        // toast.
        calendarTableLayout.removeAllViews();
        // End must be strictly after start; identical bounds count as an invalid filter.
        if(endDate.getTimeInMillis() - startDate.getTimeInMillis() > 0){
            // 63,158,400,000 ms divided by 86,400,000 ms per day is 731 days; a longer span is
            // refused.
            if(endDate.getTimeInMillis() - startDate.getTimeInMillis() <= 63158400000l) {
                // Each row holds two month tables, and the second is added only if its month is
                // still in range; for example, January to March gives the rows Jan|Feb and then
                // Mar alone.
                while (startDate.getTimeInMillis() <= endDate.getTimeInMillis()) {
                    TableRow row = new TableRow(context);
                    TableLayout monthCalendarTableLayout = showCalendar_(startDate);
                    row.addView(monthCalendarTableLayout);
                    // startDate keeps its day of month, so a month is drawn only while that day is
                    // not after endDate. For example, a start on the 15th and an end on the 10th
                    // leave out the final month. A clamped day, such as the 31st turning into the
                    // 28th, also stays clamped for the later months.
                    startDate.add(Calendar.MONTH, 1);
                    if(startDate.getTimeInMillis() <= endDate.getTimeInMillis()) {
                        monthCalendarTableLayout = showCalendar_(startDate);
                        row.addView(monthCalendarTableLayout);
                        startDate.add(Calendar.MONTH, 1);
                    }
                    calendarTableLayout.addView(row);
                }
            }else{
                Toast.makeText(context, "Filter allowed only consequently 2 years." ,Toast.LENGTH_SHORT).show();
            }
        }else{
            Toast.makeText(context, "Invalid filter." ,Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds a plain month grid with text only and no status dots: a title row spanning seven
     * columns, a weekday header, then seven week rows whose 1-based columns line up with
     * Calendar.DAY_OF_WEEK.
     */
    public TableLayout getMonthCalendarTable(Calendar _startCalendar){

        TableRow.LayoutParams params = new TableRow.LayoutParams(
                TableRow.LayoutParams.WRAP_CONTENT,
                TableRow.LayoutParams.WRAP_CONTENT);
        params.setMargins(5, 5, 5, 5);
        TableLayout tableLayout = new TableLayout(context);
        tableLayout.setLayoutParams(params);
        tableLayout.setGravity(Gravity.CENTER);


        TableRow.LayoutParams rowHeaderParams = new TableRow.LayoutParams(
                TableRow.LayoutParams.WRAP_CONTENT,
                TableRow.LayoutParams.WRAP_CONTENT);
        rowHeaderParams.span = 7;

        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(_startCalendar.getTimeInMillis());
        date.set(Calendar.DAY_OF_MONTH, 1);
        //title row: Mon YYYY
        TableRow tableRow = new TableRow(context);
        TextView textView = new TextView(context);
        textView.setLayoutParams(rowHeaderParams);
        textView.setPadding(2,2,2,2);
        textView.setText(monthLetters[date.get(Calendar.MONTH)] + ", " + date.get(Calendar.YEAR));
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(getResources().getColor(R.color.colorText));
        textView.setTypeface(font, Typeface.BOLD);
        textView.setTextSize(12);
        tableRow.addView(textView);
        tableLayout.addView(tableRow);
        //Letter row: S M T W T F S
        tableRow = new TableRow(context);
        for(int i = 1; i <= 7; i++) {
            textView = new TextView(context);
            textView.setText(weekLetters[i]);
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(2,2,2,2);
            textView.setTextColor(getResources().getColor(R.color.colorText));
            textView.setTypeface(font, Typeface.NORMAL);
            textView.setTextSize(12);
            tableRow.addView(textView);
        }
        tableLayout.addView(tableRow);

        int monthOfTheDate = date.get(Calendar.MONTH);
        int dayOfWeek = date.get(Calendar.DAY_OF_WEEK);
        boolean isCurrentMonth = false;
        // The flag turns on at the column of the 1st and stays on, and each filled cell moves date
        // forward one day. For example, when the 1st is a Wednesday (DAY_OF_WEEK 4), columns 1 to
        // 3 of the first row stay blank.
        for(int i = 1; i <= 7; i++) {
            tableRow = new TableRow(context);
            for(int j = 1; j <= 7; j++) {
                textView = new TextView(context);
                textView.setPadding(2, 2, 2, 2);
                textView.setGravity(Gravity.CENTER);
                textView.setText("");
                textView.setTextColor(getResources().getColor(R.color.colorText));
                textView.setTypeface(font, Typeface.NORMAL);
                textView.setTextSize(12);
                // Once date has passed into the next month, the inner loop stops before adding
                // that cell, but the outer loop still adds the row, so trailing rows stay empty.
                if(monthOfTheDate != date.get(Calendar.MONTH)){
                    break;
                }
                if(dayOfWeek == j) {
                    isCurrentMonth = true;
                }
                if(isCurrentMonth){
                    textView.setText(String.valueOf(date.get(Calendar.DAY_OF_MONTH)));
                    date.add(Calendar.DATE, 1);
                }
                tableRow.addView(textView);
            }
            tableLayout.addView(tableRow);
        }
        return tableLayout;
    }



    /**
     * Builds one month as a table of square cells, each holding the day number and a status dot
     * read from the database, and uses the screen width to size the cells.
     */
    public TableLayout showCalendar_(Calendar _startCalendar){

        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(_startCalendar.getTimeInMillis());

        //   Displaymetrics object to read screen width, height and density
        DisplayMetrics displaymetrics = new DisplayMetrics();
        //getting default display
        this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // calculating display width
        int width = displaymetrics.widthPixels;
        // Half the screen width, minus the 30 px right margin set below, split into seven columns;
        // for example, a 1080 px wide screen gives (1050 / 2) / 7 = 75 px per cell.
        int dotWidthHeight = (((width - 30) / 2)/7);
        date.set(Calendar.DAY_OF_MONTH, 1);
        // Converted to a 0-based column with Sunday as 0, to match the j loop below.
        int dayOfWeek = date.get(Calendar.DAY_OF_WEEK) - 1;
        int monthOfTheDate = date.get(Calendar.MONTH);
        boolean isCurrentMonth = false;

        TableLayout tableLayout = new TableLayout(context);
        TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
                TableRow.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(0, 0,30, 0);
        tableLayout.setLayoutParams(layoutParams);

        TableRow.LayoutParams rowHeaderParams = new TableRow.LayoutParams(
                TableRow.LayoutParams.WRAP_CONTENT,
                TableRow.LayoutParams.WRAP_CONTENT);
        rowHeaderParams.span = 7;

        TableRow.LayoutParams linearParams = new TableRow.LayoutParams(
                TableRow.LayoutParams.MATCH_PARENT,
                TableRow.LayoutParams.MATCH_PARENT);
        // A single params object gives every header and day cell the same square size.
        linearParams.height = dotWidthHeight;
        linearParams.width = dotWidthHeight;

        LinearLayout.LayoutParams layoutParamWeek = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams layoutParamDate = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        // Dot is 25×25 px with 3 px margins, pinned to the top of its cell; this one params object
        // is reused for every dot, so the rule is added to the same instance each time.
        RelativeLayout.LayoutParams layoutParamDot = new RelativeLayout.LayoutParams(25,25);
        layoutParamDot.setMargins(3,3,3,3);
        RelativeLayout.LayoutParams layoutParamPara = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);



        // Title row: one horizontal LinearLayout spanning all seven columns, holding the month
        // abbreviation and year.
        TableRow tableRow = new TableRow(context);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(rowHeaderParams);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        String monthYearStr = monthLetters[date.get(Calendar.MONTH)] + " " + date.get(Calendar.YEAR);
        TextView textView = new TextView(context);
        textView.setLayoutParams(layoutParamWeek);
        textView.setGravity(Gravity.CENTER);
        textView.setTypeface(font, Typeface.NORMAL);
        textView.setTextSize(10);
        textView.setTextColor(Color.parseColor("#000000"));
        textView.setText(monthYearStr);
        linearLayout.addView(textView);
        tableRow.addView(linearLayout);
        tableLayout.addView(tableRow);

        tableRow = new TableRow(context);
        // Weekday header reads weekLetters[1..7], Sunday first, in bordered cells of the same
        // square size as the day cells.
        for(int i = 1; i <= 7; i++){
            linearLayout = new LinearLayout(context);
            linearLayout.setLayoutParams(linearParams);
            linearLayout.setGravity(Gravity.CENTER);
            linearLayout.setBackgroundResource(R.drawable.border_title_calendar);
            textView = new TextView(context);
            textView.setLayoutParams(layoutParamWeek);
            textView.setGravity(Gravity.CENTER);
            textView.setTypeface(font, Typeface.NORMAL);
            textView.setTextSize(10);
            textView.setTextColor(Color.parseColor("#000000"));
            textView.setText(weekLetters[i]);
            linearLayout.addView(textView);
            tableRow.addView(linearLayout);
        }
        tableLayout.addView(tableRow);

        // Seven candidate rows are built, but only rows holding at least one day are added, so a
        // month shows between four and six week rows.
        for(int i = 0; i < 7; i++) {
            tableRow = new TableRow(context);
            boolean isRowHasDays = false;
            for(int j = 0; j < 7; j++) {

                RelativeLayout relativeLayout = new RelativeLayout(context);
                relativeLayout.setLayoutParams(linearParams);
                relativeLayout.setGravity(Gravity.CENTER);
                relativeLayout.setBackgroundResource(R.drawable.border_calendar);
                // The flag turns on at the column of the 1st and turns off once date has moved
                // into the next month; the blank cells around it are still added so every row has
                // seven columns.
                if(j == dayOfWeek){
                    isCurrentMonth = true;
                }
                if(date.get(Calendar.MONTH) != monthOfTheDate) {
                    isCurrentMonth = false;
                }

                TextView dotTextView = new TextView(context);
                layoutParamDot.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                dotTextView.setLayoutParams(layoutParamDot);
                dotTextView.setBackgroundResource(R.drawable.shape_round_status_empty);
                dotTextView.setText("");
                dotTextView.setTextSize(5);
                dotTextView.setGravity(Gravity.CENTER);
                dotTextView.setTextColor(Color.parseColor("#000000"));

                TextView dateTextView = new TextView(context);
                dateTextView.setLayoutParams(layoutParamPara);
                dateTextView.setGravity(Gravity.CENTER);
                dateTextView.setTypeface(font, Typeface.NORMAL);
                dateTextView.setTextSize(10);
                dateTextView.setTextColor(Color.parseColor("#000000"));
                dateTextView.setText("");

                if (isCurrentMonth) {
                    //Show date of the month
                    dateTextView.setText(String.valueOf(date.get(Calendar.DAY_OF_MONTH)));
                    // Lookup key is the day at midnight, the group name and an empty person name;
                    // there is one database query per drawn day, and every redraw repeats all of
                    // them.
                    AttendanceClass attrendanceFilter = new AttendanceClass();
                    //Set Current Date Time
                    date.set(Calendar.HOUR_OF_DAY, 0);
                    date.set(Calendar.MINUTE, 0);
                    date.set(Calendar.SECOND, 0);
                    date.set(Calendar.MILLISECOND, 0);
                    attrendanceFilter.setDate(date.getTimeInMillis());
                    attrendanceFilter.setGroupName(selectedGroupName);
                    attrendanceFilter.setPersonName("");
                    AttendanceClass attrendanceClass = dbContent.getAttendanceData(attrendanceFilter);
                    String notes = null;
                    // With no record, status stays empty, matches none of the codes below, and
                    // leaves both an empty dot and empty text.
                    String status = "";
                    if (attrendanceClass != null) {
                        notes = attrendanceClass.getNotes();
                        status = attrendanceClass.getStatus();
                    }

                    // Codes are compared without case, and H1 and H2 share one drawable. If a
                    // code's checkbox is unchecked, or the code is not listed, the empty-dot
                    // background set above stays.
                    if (status == null) {
                        dotTextView.setBackgroundResource(R.drawable.shape_round_status_empty);
                    } else{
                        if(status.equalsIgnoreCase("L")) {
                            if (leaveCheckBox.isChecked()) {
                                dotTextView.setBackgroundResource(R.drawable.shape_round_status_leave);
                            }
                        }else if(status.equalsIgnoreCase("C")) {
                            if (cacualCheckBox.isChecked()) {
                                dotTextView.setBackgroundResource(R.drawable.shape_round_status_casual);
                            }
                        }else if(status.equalsIgnoreCase("H1")) {
                            if (h1CheckBox.isChecked()) {
                                dotTextView.setBackgroundResource(R.drawable.shape_round_status_hm);
                            }
                        }else if(status.equalsIgnoreCase("H2")) {
                            if (h2CheckBox.isChecked()) {
                                dotTextView.setBackgroundResource(R.drawable.shape_round_status_hm);
                            }
                        }else if(status.equalsIgnoreCase("V")) {
                            if (vacationCheckBox.isChecked()) {
                                dotTextView.setBackgroundResource(R.drawable.shape_round_status_vacation);
                            }
                        }else if(status.equalsIgnoreCase("S")) {
                            if (sickCheckBox.isChecked()) {
                                dotTextView.setBackgroundResource(R.drawable.shape_round_status_sicks);
                            }
                        }else if(status.equalsIgnoreCase("CO")) {
                            if (compensatoryOffCheckBox.isChecked()) {
                                dotTextView.setBackgroundResource(R.drawable.shape_round_status_co);
                            }
                        }else if(status.equalsIgnoreCase("H")) {
                            if (holidayCheckBox.isChecked()) {
                                dotTextView.setBackgroundResource(R.drawable.shape_round_status_holiday);
                            }
                        }else if(status.equalsIgnoreCase("M")) {
                            if (maternityCheckBox.isChecked()) {
                                dotTextView.setBackgroundResource(R.drawable.shape_round_status_maternity);
                            }
                        }
                    }
                    // The status code is written whatever the checkbox state, so a day hidden by
                    // the filter still shows its code on an empty dot.
                    dotTextView.setText(status);

                    // Advancing after each filled cell gives the next cell the next day and feeds
                    // the month check at the top of the loop.
                    date.add(Calendar.DAY_OF_MONTH, 1);
                    isRowHasDays = true;
                }
                relativeLayout.addView(dateTextView);
                relativeLayout.addView(dotTextView);
                tableRow.addView(relativeLayout);
            }
            if(isRowHasDays) {
                tableLayout.addView(tableRow);
            }
        }
        return tableLayout;
    }

    /**
     * Sets the top margin of the scroll view from the screen height band, so the grid clears the
     * banner; the left and right margins are 10 raw pixels.
     */
    public void setBannerMarginBottom(){
        //Set Dynamic Banner Margin Bottom
        try {
            ScrollView scrollView = findViewById(R.id.topScrollView);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int height = displayMetrics.heightPixels;
            // Screen height in dp is pixels divided by density.
            float dpHeight = height / context.getResources().getDisplayMetrics().density;
            int topMarginDp = 0;
            // The margin is 32 dp for heights up to 400 dp, 50 dp for heights up to 720 dp, and 90
            // dp above that; 5 dp is then added to each.
            if (dpHeight <= 400) {
                topMarginDp = 32;
            } else if (dpHeight > 400 && dpHeight <= 720) {
                topMarginDp = 50;
            } else {
                topMarginDp = 90;
            }
            topMarginDp = topMarginDp + 5;
            String pixels = String.valueOf(topMarginDp * context.getResources().getDisplayMetrics().density);
            // Stripping the decimal part of the float text truncates toward zero; for example, 95
            // dp × 2.75 density gives "261.25" and then 261 px.
            int topMarginPixel = Integer.parseInt(pixels.replaceAll("\\.[0-9]*", ""));
            // The cast needs the scroll view's parent to be a ConstraintLayout; any exception here
            // leaves the margins as the layout defined them.
            ConstraintLayout.LayoutParams layoutParamsLeft = (ConstraintLayout.LayoutParams) scrollView.getLayoutParams();
            layoutParamsLeft.setMargins(10, topMarginPixel, 10, 0);
            scrollView.setLayoutParams(layoutParamsLeft);
        } catch (Exception e) {

        }
        //Set Dynamic Banner Margin Bottom Finished
    }
}
