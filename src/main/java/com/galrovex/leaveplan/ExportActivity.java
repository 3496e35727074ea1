/*
 * Shows one group's attendance records as a sortable three-column table and exports them to a
 * file. onCreate reads the group name from the intent, builds the table through showReport, loads
 * a banner ad and then shifts the scroll view down to make room for it. Taps on a column header
 * flip that column's sort direction in the default shared preferences and rebuild the table. The
 * export menu item asks for storage permission, confirms with a dialog and passes the group to
 * DbContent.exportCursor, then shows the returned path. The back key and the back and home menu
 * items leave for AttendanceActivity, carrying the group name, or for MainActivity.
 */
package com.galrovex.leaveplan;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ExportActivity extends AppCompatActivity {
    /**
     * Set to this activity in onCreate before dbContent and showReport run, because every table
     * view and dialog is built with it.
     */
    Context context;
    DbContent dbContent;
    Typeface font;
    TableLayout reportTableLayout;
    /**
     * Keys the database query, fills the title, and is handed back to AttendanceActivity on every
     * way back.
     */
    String selectedGroupName;
    TextView hintTextView;
    TextView titleTextView;
    /**
     * Formats the date column as short weekday, short month, two-digit day and four-digit year in
     * the default locale.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEE MMM dd, yyyy");
    SimpleDateFormat simpleDateFormatFilterDate = new SimpleDateFormat("MMM, yyyy");
    String[] monthLetters = {"Jan","Feb","Mar","Apr","May","Jun","Jul","Aug","Sep","Oct","Nov","Dec"};
    String[] weekLetters = {"Sun","Sun","Mon","Tue","Wed","Thu","Fri","Sat"};
    private AdView mAdView;
    /**
     * Request code passed with the storage permission request; no result callback in this class
     * reads it.
     */
    private static final int STORAGE_PERMISSION_CODE = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_export);

        // The group name comes from the launching intent; without extras the field keeps its
        // default.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            selectedGroupName = extras.getString("selectedGroupName");
        }
        context = this;
        dbContent = new DbContent(context);

        // Loaded once and reused for the title, the hint and every header and data cell.
        font = Typeface.createFromAsset(getAssets(), "fonts/opensansregular.ttf");
        reportTableLayout = findViewById(R.id.reportTableLayout);
        titleTextView = findViewById(R.id.titleTextView);
        titleTextView.setTypeface(font, Typeface.BOLD);
        titleTextView.setText(selectedGroupName.toUpperCase());
        hintTextView = findViewById(R.id.hintTextView);
        hintTextView.setTypeface(font, Typeface.NORMAL);

        // The first render is always by date ascending, whatever direction is stored under
        // sortBy_date.
        showReport("date","asc");

        // Ad setup is wrapped so any exception from it is swallowed and the report stays usable.
        try {
            MobileAds.initialize(context, "ca-app-pub-0000000000000000~0000000000");
            mAdView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }catch (Exception ex){}

        // Runs after setContentView so the scroll view's layout params exist to be changed.
        setBannerMarginBottom();
    }

    @Override
    public void onBackPressed() {
        // CLEAR_TOP removes activities above an existing AttendanceActivity, and finish closes
        // this screen so back does not return here.
        Intent i = new Intent(getApplicationContext(), AttendanceActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("selectedGroupName", selectedGroupName);
        startActivity(i);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.export_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home, export and back ids are handled here; any other item goes to the
        // superclass.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_home) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return true;
        }

        if (id == R.id.action_export) {
            export();
            return true;
        }

        if (id == R.id.action_back) {
            Intent intent = new Intent(this, AttendanceActivity.class);
            intent.putExtra("selectedGroupName", selectedGroupName);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Rebuilds the whole table: removeAllViews runs first so repeated calls from header taps
     * replace rows rather than stack them. dateFilter names the column and currsort the direction,
     * both passed straight to getAllAttendanceDataByGroup.
     */
    public void showReport(String dateFilter, String currsort){
        List<AttendanceClass> totalAttendanceList = dbContent.getAllAttendanceDataByGroup(selectedGroupName,dateFilter,currsort);
        //Creates table header and table row column name elements
        reportTableLayout.removeAllViews();
        // Both params are plain wrap_content and are shared by the header cells and every data
        // cell.
        TableRow.LayoutParams layoutDate = new TableRow.LayoutParams(
                TableRow.LayoutParams.WRAP_CONTENT,
                TableRow.LayoutParams.WRAP_CONTENT);
        TableRow.LayoutParams sameLayout = new TableRow.LayoutParams(
                TableRow.LayoutParams.WRAP_CONTENT,
                TableRow.LayoutParams.WRAP_CONTENT);

        TableRow tableRowHead = new TableRow(context);
        TextView txtDate = new TextView(context);
        txtDate.setLayoutParams(layoutDate);
        txtDate.setText("DATE");
        txtDate.setGravity(Gravity.CENTER);
        txtDate.setTextColor(Color.parseColor("#000000"));
        txtDate.setTypeface(font, Typeface.BOLD);

        txtDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences sh_Pref = PreferenceManager.getDefaultSharedPreferences(context);
                SharedPreferences.Editor editor = sh_Pref.edit();
                // Reads the stored direction, defaulting to asc, and saves its opposite; a value
                // other than asc or desc matches neither branch and is left unchanged.
                String currSort = sh_Pref.getString("sortBy_date","asc");

                if(currSort.equals("asc")) {
                    editor.putString("sortBy_date", "desc");
                }
                if(currSort.equals("desc")) {
                    editor.putString("sortBy_date", "asc");
                }
                // commit writes synchronously, so the new direction is stored before the table is
                // rebuilt.
                editor.commit();

               // Sorts by the value read before the toggle: with asc stored, this tap saves desc
               // but shows asc, and the next tap saves asc and shows desc.
               showReport("date",currSort);
            }
        });
        tableRowHead.addView(txtDate);

        TextView txtStatusHeader = new TextView(context);
        txtStatusHeader.setLayoutParams(sameLayout);
        txtStatusHeader.setText("STATUS");
        txtStatusHeader.setPadding(30, 5, 5, 5);
        txtStatusHeader.setTextColor(Color.parseColor("#000000"));
        txtStatusHeader.setTypeface(font,Typeface.BOLD);

        // Same toggle as the date header, but under sortBy_status, so each column keeps its own
        // direction.
        txtStatusHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences sh_Pref = PreferenceManager.getDefaultSharedPreferences(context);
                SharedPreferences.Editor editor = sh_Pref.edit();
                String currSort = sh_Pref.getString("sortBy_status","asc");

                if(currSort.equals("asc")) {
                    editor.putString("sortBy_status", "desc");
                }
                if(currSort.equals("desc")) {
                    editor.putString("sortBy_status", "asc");
                }
                editor.commit();

               showReport("status",currSort);
            }
        });
        tableRowHead.addView(txtStatusHeader);

        TextView txtNotesHeader = new TextView(context);
        txtNotesHeader.setLayoutParams(sameLayout);
        txtNotesHeader.setText("NOTES");
        txtNotesHeader.setPadding(30, 5, 5, 5);
        txtNotesHeader.setTextColor(Color.parseColor("#000000"));
        txtNotesHeader.setTypeface(font,Typeface.BOLD);

        // Same toggle again under sortBy_notes, rebuilding the table sorted by the notes column.
        txtNotesHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences sh_Pref = PreferenceManager.getDefaultSharedPreferences(context);
                SharedPreferences.Editor editor = sh_Pref.edit();
                String currSort = sh_Pref.getString("sortBy_notes","asc");

                if(currSort.equals("asc")) {
                    editor.putString("sortBy_notes", "desc");
                }
                if(currSort.equals("desc")) {
                    editor.putString("sortBy_notes", "asc");
                }
                editor.commit();

               showReport("notes",currSort);
            }
        });
        tableRowHead.addView(txtNotesHeader);

        // The border drawable marks the header row apart from the data rows.
        tableRowHead.setBackgroundResource(R.drawable.border_notes_tablelayout);
        reportTableLayout.addView(tableRowHead);

        //getting all table row elements
        int backgroundColorFlag = 1;
        // Stays false only when the query returns no records, which adds the single No data row
        // below.
        boolean dataExist = false;

        for (AttendanceClass attendance : totalAttendanceList) {
            TableRow tableRow = new TableRow(context);

            TextView textDate = new TextView(context);
            textDate.setLayoutParams(layoutDate);
            long rowTime = attendance.getDate();
            // Date(long) takes milliseconds since the epoch, so getDate is read as such a
            // timestamp.
            String date = simpleDateFormat.format(new Date(rowTime));
            textDate.setPadding(30, 5, 5, 5);
            // Each cell of a row carries the record's id as its tag.
            textDate.setTag(attendance.getId());
            textDate.setText(date);
            textDate.setTextColor(Color.parseColor("#000000"));
            textDate.setTypeface(font,Typeface.NORMAL);
            tableRow.addView(textDate);

            TextView txtStatus = new TextView(context);
            txtStatus.setLayoutParams(sameLayout);
            txtStatus.setTag(attendance.getId());
            txtStatus.setText(attendance.getStatus());
            txtStatus.setPadding(30, 5, 5, 5);
            txtStatus.setTextColor(Color.parseColor("#000000"));
            txtStatus.setTypeface(font,Typeface.NORMAL);
            tableRow.addView(txtStatus);

            TextView txtNotes = new TextView(context);
            txtNotes.setLayoutParams(sameLayout);
            txtNotes.setTag(attendance.getId());
            txtNotes.setText(attendance.getNotes());
            txtNotes.setPadding(30, 5, 5, 5);
            txtNotes.setTextColor(Color.parseColor("#000000"));
            txtNotes.setTypeface(font,Typeface.NORMAL);
            tableRow.addView(txtNotes);

            // to make alternate row in different color for readability
            if (backgroundColorFlag > 0)
                tableRow.setBackgroundColor(Color.parseColor("#E1F5FE"));
            else
                tableRow.setBackgroundColor(Color.parseColor("#B3E5FC"));

            // Alternates between 1 and -1, so rows one, three, five get the lighter blue and rows
            // two, four get the darker one.
            backgroundColorFlag = backgroundColorFlag * (-1);

            reportTableLayout.addView(tableRow);
            dataExist = true;
        }

        if(dataExist == false){
            TableRow tableRow = new TableRow(context);
            tableRow.setBackgroundColor(Color.parseColor("#B3E5FC"));
            TableRow.LayoutParams sameLayoutSpan = new TableRow.LayoutParams(
                    TableRow.LayoutParams.WRAP_CONTENT,
                    TableRow.LayoutParams.WRAP_CONTENT);
            // A span of 3 stretches the message across the date, status and notes columns.
            sameLayoutSpan.span = 3;
            TextView txtNodata = new TextView(context);
            txtNodata.setLayoutParams(sameLayoutSpan);
            txtNodata.setText("No data");
            txtNodata.setPadding(30, 5, 5, 5);
            txtNodata.setTextColor(Color.parseColor("#000000"));
            txtNodata.setTypeface(font,Typeface.NORMAL);
            tableRow.addView(txtNodata);
            reportTableLayout.addView(tableRow);
        }
    }

    /**
     * True only for MEDIA_MOUNTED, the state where external storage can be read and written.
     */
    private static boolean isExternalStorageAvailable() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    public void checkExportPermission(String permission, int requestCode) {
        // Asks only when the permission is currently denied; requestPermissions returns at once
        // and the user's answer arrives later, not in this call.
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }

    public void export(){
        try{
            // The storage check and dialog follow immediately, without waiting for the permission
            // answer.
            checkExportPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, STORAGE_PERMISSION_CODE);
            if (isExternalStorageAvailable()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                // setCancelable(false) means the dialog closes only through Yes or No.
                builder.setTitle ("MESSAGE").setMessage("Touch 'YES' to export, 'NO' to skip.").setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // exportCursor gets the group and an empty second
                                        // argument; a null return is treated as failure, anything
                                        // else as the written file's path.
                                        String path =  dbContent.exportCursor(selectedGroupName,"");
                                        if(path != null){
                                            showExportPopup(path);
                                        }else{
                                            Toast.makeText(context, "Unable to export", Toast.LENGTH_SHORT).show();
                                        }
                                        dialog.cancel();
                                    }}).setNegativeButton("No", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                builder.create().show();
            } else {
                Toast.makeText(this, "Unable to export", Toast.LENGTH_SHORT).show();
            }
        }catch(Exception ex){
            // Any exception from the permission check, storage check or dialog setup ends in the
            // same failure toast.
            Toast.makeText(this, "Unable to export", Toast.LENGTH_SHORT).show();
        }
    }

    private void showExportPopup(String path){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Shows the path returned by exportCursor; this dialog can also be dismissed by back or an
        // outside tap.
        builder.setTitle ("INFO").setMessage("Export Completed.\n" + "File: " + path).setCancelable(true)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }});
        builder.create().show();
    }

    public void setBannerMarginBottom(){
        // The whole margin calculation is wrapped so any failure leaves the layout's own margins
        // in place.
        try {
            ScrollView topScrollView  = findViewById(R.id.topScrollView);

            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // Full height of the default display in physical pixels.
            int height = displayMetrics.heightPixels;

            int pxTop = 32;

            // Converts the height to dp: 1920 px at density 3.0 gives 640 dp.
            float dpHeight = height / context.getResources().getDisplayMetrics().density;

            // Picks a banner height by screen size: up to 400 dp gives 32, above 400 up to 720
            // gives 50, larger gives 90; the 640 dp example takes 50.
            if(dpHeight <= 400){
                pxTop = 32;
            }else if(dpHeight > 400 && dpHeight <= 720){
                pxTop = 50;
            }else{
                pxTop = 90;
            }

            pxTop += 5; //plus 5 for some margin on banner

            // Turns the dp figure back into pixels: 50 plus 5 is 55, times density 3.0 gives
            // 165.0.
            float fpx = pxTop * context.getResources().getDisplayMetrics().density;
            String sfpx = String.valueOf(fpx);
            // The regex removes the decimal point and fraction so parseInt accepts the string:
            // 165.0 becomes 165 and 82.5 becomes 82, truncating rather than rounding.
            sfpx = sfpx.replaceAll("\\.[0-9]*", "");
            int ipx = Integer.parseInt(sfpx);

            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams)topScrollView.getLayoutParams();
            // The top margin clears the banner; left and right margins of 10 are raw pixels, not
            // dp, and the bottom margin is 0.
            layoutParams.setMargins(10, ipx, 10, 0);
            topScrollView.setLayoutParams(layoutParams);
        }catch (Exception ex){}
    }
}
