/*
 * Lists the attendance groups stored through DbContent as tappable cards and lets the user add,
 * rename, retype or delete them. onCreate wires the views and calls updateGroupNameList, which
 * rebuilds every card from the database; tapping a card opens AttendanceActivity with the group
 * name, and each card's menu either opens showAddPopup in edit mode or deletes after a
 * confirmation. showAddPopup is a two-step dialog, type then name, whose current step is carried
 * by the text of its two buttons. The selectedGroupName field is shared between that dialog, its
 * listeners and selectAttendanceGroupOption. Back must be pressed twice within two seconds to
 * exit, and a banner ad is loaded with the scroll view's margin sized to the screen height.
 */
package com.galrovex.leaveplan;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.List;

public class MainActivity extends AppCompatActivity {

    /**
     * Group type values; selectedGroupName holds one of these while the dialog is open, and it is
     * what gets saved as the group type.
     */
    public static final String SELECTED_GROUP_PERSONAL = "Personal";
    public static final String SELECTED_GROUP_TEAM = "Team";

    /**
     * Button labels double as dialog state: the OK button reads Next on the type step and Save on
     * the name step, the other button Cancel or Back. The listeners compare the button text
     * against these exact strings, so a label matching none of them makes the click do nothing.
     */
    public static final String ADD_GROUP_POPUP_SAVE_BUTTON_LABEL = "Save";
    public static final String ADD_GROUP_POPUP_NEXT_BUTTON_LABEL = "Next";
    public static final String ADD_GROUP_POPUP_BACK_BUTTON_LABEL = "Back";
    public static final String ADD_GROUP_POPUP_CANCEL_BUTTON_LABEL = "Cancel";

    /**
     * Set by the first back press and cleared by a delayed task 2000 ms later, giving the window
     * in which a second press exits.
     */
    boolean doubleBackToExitPressedOnce = false;
    private AdView mAdView;

    Context context;
    DbContent dbContent;
    LinearLayout groupNameLinearLayout;
    LinearLayout hintLinearLayout;
    RelativeLayout hintRelativeLayout;
    /**
     * Holds the chosen group type, Personal or Team, not a group's name; it is written by the
     * dialog listeners and read by selectAttendanceGroupOption and by Save.
     */
    String selectedGroupName;
    FloatingActionButton addGroupFloatingActionButton;
    Typeface font;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        context = MainActivity.this;
        dbContent = new DbContent(context);

        // Loaded once here and applied to every text view built later, including the dynamically
        // created card labels.
        font = Typeface.createFromAsset(getAssets(), "fonts/opensansregular.ttf");

        hintRelativeLayout = findViewById(R.id.hintRelativeLayout);
        hintLinearLayout = findViewById(R.id.hintLinearLayout);
        groupNameLinearLayout = findViewById(R.id.groupNameLinearLayout);
        addGroupFloatingActionButton = findViewById(R.id.addGroupFloatingActionButton);

        TextView noDataHintTextView = findViewById(R.id.noDataHintTextView);

        noDataHintTextView.setTypeface(font, Typeface.NORMAL);

        addGroupFloatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // False and null open the dialog in add mode; the group argument is only read when
                // isEdit is true.
                showAddPopup(false, null);
            }
        });

        // Cards are built before the ad setup so the list appears even if ad loading throws.
        updateGroupNameList();

        // Any exception from ad initialisation or loading is swallowed so onCreate still reaches
        // setBannerMarginBottom below.
        try {
            // Initialises the ads SDK with the app id before the banner request is made.
            MobileAds.initialize(MainActivity.this, "ca-app-pub-0000000000000000~0000000000");
            mAdView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        } catch (Exception e) {

        }
        setBannerMarginBottom();
    }

    @Override
    public void onBackPressed() {
        try {
            // Second press inside the two-second window: run the default back handling and then
            // terminate the process.
            if (doubleBackToExitPressedOnce) {
                super.onBackPressed();

                System.exit(0);
                return;
            }
            doubleBackToExitPressedOnce = true;
            Toast.makeText(
                    this,
                    "Press again to exit.", Toast.LENGTH_SHORT)
                    .show();

            // The Handler is created on the UI thread here, so the reset runs on that same thread
            // after 2000 ms.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        } catch (Exception e) {
            // If the toast or handler setup fails, fall back to exiting immediately.
            super.onBackPressed();
            System.exit(0);
        }
    }


    /**
     * Rebuilds the whole card list from the database; called at start and again after each save,
     * update and delete.
     */
    public void updateGroupNameList() {
        try {
            // Clearing first keeps repeated calls from stacking duplicate cards.
            groupNameLinearLayout.removeAllViews();
            List<AttendanceGroupClass> attendanceGroupClassList = dbContent.getAllAttendanceGroup();

            // These parameter objects are shared by every card built in this pass; the 50 px
            // bottom margin spaces the cards apart.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(10, 10, 10, 50);
            FrameLayout.LayoutParams fLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            fLayoutParams.setMargins(10, 10, 10, 10);
            TableRow.LayoutParams rowParams = new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rowParams.setMargins(0, 0, 0, 0);

            // The no-data hint shows only when the database returns no groups.
            if (attendanceGroupClassList.size() == 0) {
                hintRelativeLayout.setVisibility(View.VISIBLE);
            } else {
                hintRelativeLayout.setVisibility(View.GONE);
            }

            for (AttendanceGroupClass attendanceGroupClass : attendanceGroupClassList) {

                MaterialCardView materialCardView = new MaterialCardView(context);
                materialCardView.setLayoutParams(layoutParams);
                materialCardView.setPadding(10, 5, 10, 5);
                materialCardView.setMinimumHeight(200);
                materialCardView.setClickable(true);
                materialCardView.setCardElevation(5);
                // The group name is stored as the tag so the click handler reads it back from the
                // clicked view.
                materialCardView.setTag(attendanceGroupClass.getGroupName());

                materialCardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getApplicationContext(), AttendanceActivity.class);
                        // Opens the attendance screen for the tapped group, passing its name under
                        // "selectedGroupName", then finish() closes this list screen.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("selectedGroupName", view.getTag().toString());
                        startActivity(intent);

                        finish();
                    }
                });

                TableLayout tableLayout = new TableLayout(context);
                // Stretching and shrinking all columns makes the text cell and the menu cell share
                // the card width.
                tableLayout.setStretchAllColumns(true);
                tableLayout.setShrinkAllColumns(true);
                tableLayout.setLayoutParams(fLayoutParams);

                TableRow tableRow = new TableRow(context);

                LinearLayout linearLayout1 = new LinearLayout(context);
                linearLayout1.setLayoutParams(rowParams);
                linearLayout1.setOrientation(LinearLayout.VERTICAL);

                TextView groupNameTextView = new TextView(context);
                groupNameTextView.setPadding(20, 10, 20, 10);
                groupNameTextView.setText(attendanceGroupClass.getGroupName().toUpperCase());
                groupNameTextView.setTextColor(getResources().getColor(R.color.colorText));
                groupNameTextView.setTypeface(font, Typeface.BOLD);
                groupNameTextView.setTextSize(16);
                linearLayout1.addView(groupNameTextView);

                TextView groupTypeTextView = new TextView(context);
                groupTypeTextView.setPadding(20, 5, 20, 0);
                groupTypeTextView.setText("Type: " + attendanceGroupClass.getGroupType());
                groupTypeTextView.setTextColor(getResources().getColor(R.color.colorText));
                groupTypeTextView.setTypeface(font, Typeface.NORMAL);
                groupTypeTextView.setTextSize(14);
                linearLayout1.addView(groupTypeTextView);

                String[] personNamesAry = attendanceGroupClass.getPersonNamesAry();
                // A blank or whitespace-only names string counts as 0 whatever the array holds;
                // otherwise the count is the array length, e.g. an array of 3 names gives 3.
                int personCount = attendanceGroupClass.getPersonNamesStr().trim().equals("") ? 0 : personNamesAry.length;

                // The person count line appears only on Team groups; the literal matches
                // SELECTED_GROUP_TEAM.
                if (attendanceGroupClass.getGroupType().equals("Team")) {
                    TextView personCountTextView = new TextView(context);
                    personCountTextView.setPadding(20, 0, 20, 10);
                    personCountTextView.setText("Person Count: " + personCount);
                    personCountTextView.setTextColor(getResources().getColor(R.color.colorText));
                    personCountTextView.setTypeface(font, Typeface.NORMAL);
                    personCountTextView.setTextSize(14);
                    linearLayout1.addView(personCountTextView);
                }

                LinearLayout linearLayout2 = new LinearLayout(context);
                linearLayout2.setLayoutParams(rowParams);
                linearLayout2.setOrientation(LinearLayout.VERTICAL);

                ImageView menuImageView = new ImageView(context);
                TableRow.LayoutParams imageParams = new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                imageParams.setMargins(5, 5, 5, 5);
                // Right gravity pushes the menu icon to the far edge of its cell.
                imageParams.gravity = Gravity.RIGHT;
                menuImageView.setLayoutParams(imageParams);
                menuImageView.setPadding(10, 10, 10, 10);
                menuImageView.setBackgroundResource(R.drawable.ic_more_vert_black_24dp);
                menuImageView.setTag(attendanceGroupClass.getGroupName());
                menuImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PopupMenu popupMenu = new PopupMenu(MainActivity.this, view);
                        popupMenu.getMenuInflater().inflate(R.menu.attendance_group_list, popupMenu.getMenu());

                        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem menuItem) {
                                if (menuItem.getItemId() == R.id.option_edit) {
                                    // The group is reloaded from the database by name at click
                                    // time so the edit dialog shows the stored values.
                                    String groupNameStr = view.getTag().toString();
                                    AttendanceGroupClass attendanceGroupClass = dbContent.getAttendanceGroupByGroupName(groupNameStr);
                                    showAddPopup(true, attendanceGroupClass);
                                } else if (menuItem.getItemId() == R.id.option_delete) {
                                    String groupNameStr = view.getTag().toString();
                                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                    // The dialog is not cancelable, so only Yes or No closes it;
                                    // Yes deletes by name, shows a toast and rebuilds the list.
                                    builder.setTitle("WARNING").setMessage("Do you want to delete '" + groupNameStr + "' ?").setCancelable(false).setPositiveButton("Yes",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    dbContent.deleteGroupName(groupNameStr);
                                                    Toast.makeText(context.getApplicationContext(), "Deleted.", Toast.LENGTH_SHORT).show();
                                                    updateGroupNameList();
                                                    dialog.cancel();
                                                }
                                            })
                                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    dialog.cancel();
                                                }
                                            });
                                    AlertDialog alertDialog = builder.create();
                                    alertDialog.show();
                                } else {
                                    // Returning false leaves menu items other than edit and delete
                                    // unhandled.
                                    return false;
                                }

                                return true;
                            }
                        });
                        popupMenu.show();
                    }
                });
                linearLayout2.addView(menuImageView);

                tableRow.addView(linearLayout1);
                tableRow.addView(linearLayout2);

                tableLayout.addView(tableRow);
                materialCardView.addView(tableLayout);

                groupNameLinearLayout.addView(materialCardView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds and shows the add or edit dialog. Next hides the type table, shows the name field
     * with a hint such as "Team Attendance Name" and switches the buttons to Save and Back; Back
     * undoes that. Save validates the name and then adds or updates the group and refreshes the
     * list. In edit mode the stored type and name are preselected and the title changes.
     */
    public void showAddPopup(final boolean isEdit, final AttendanceGroupClass attendanceGroupClass) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            View dialogView = getLayoutInflater().inflate(R.layout.popup_add, null);
            builder.setCancelable(false);
            builder.setView(dialogView);

            TextInputEditText groupNameEditText = dialogView.findViewById(R.id.groupNameEditText);
            TextInputLayout groupNameTextInputLayout = dialogView.findViewById(R.id.groupNameTextInputLayout);
            TableLayout groupTableLayout = dialogView.findViewById(R.id.groupTableLayout);
            LinearLayout teamLinearLayout = dialogView.findViewById(R.id.teamLinearLayout);
            LinearLayout personalLinearLayout = dialogView.findViewById(R.id.personalLinearLayout);
            TextView personalTextView = dialogView.findViewById(R.id.personalTextView);
            TextView teamTextView = dialogView.findViewById(R.id.teamTextView);
            TextView popupTitleTextView = dialogView.findViewById(R.id.popupTitle);
            ImageView cancelImageView = dialogView.findViewById(R.id.labelbtncancelimg);
            final Button labelbtnok = dialogView.findViewById(R.id.labelbtnok);
            final Button labelbtncancel = dialogView.findViewById(R.id.labelbtncancel);

            popupTitleTextView.setTypeface(font, Typeface.NORMAL);
            personalTextView.setTypeface(font, Typeface.NORMAL);
            teamTextView.setTypeface(font, Typeface.NORMAL);

            // The dialog is created before the listeners are attached so each of them can cancel
            // it.
            final AlertDialog dialog = builder.create();

            // Personal is the default highlight. In edit mode the second call applies the stored
            // type, but if that type matches neither constant, the Personal highlight from the
            // first call stays while selectedGroupName holds the stored value.
            selectedGroupName = SELECTED_GROUP_PERSONAL;
            selectAttendanceGroupOption(teamLinearLayout, personalLinearLayout);

            if (isEdit) {
                selectedGroupName = attendanceGroupClass.getGroupType();
                selectAttendanceGroupOption(teamLinearLayout, personalLinearLayout);
                groupNameEditText.setText(attendanceGroupClass.getGroupName());
                popupTitleTextView.setText("EDIT ATTENDANCE GROUP");
            }

            personalLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedGroupName = SELECTED_GROUP_PERSONAL;
                    selectAttendanceGroupOption(teamLinearLayout, personalLinearLayout);
                }
            });

            teamLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedGroupName = SELECTED_GROUP_TEAM;
                    selectAttendanceGroupOption(teamLinearLayout, personalLinearLayout);
                }
            });

            /* on click cancel image button
             * close the dialog
             */
            cancelImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.cancel();
                }
            });

            /* on click OK Button of the add/edit dialog
             * go to the name step, or save / update the group
             * close the dialog
             */
            labelbtnok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Button button = (Button) view;

                    // The button's current text decides whether this click advances to the name
                    // step or saves.
                    if (button.getText().equals(ADD_GROUP_POPUP_NEXT_BUTTON_LABEL)) {
                        groupTableLayout.setVisibility(View.GONE);

                        // The hint is built from the chosen type, e.g. "Personal Attendance Name".
                        groupNameTextInputLayout.setHint(selectedGroupName + " Attendance Name");
                        groupNameTextInputLayout.setVisibility(View.VISIBLE);
                        labelbtnok.setText(ADD_GROUP_POPUP_SAVE_BUTTON_LABEL);
                        labelbtncancel.setText(ADD_GROUP_POPUP_BACK_BUTTON_LABEL);
                    } else if (button.getText().equals(ADD_GROUP_POPUP_SAVE_BUTTON_LABEL)) {
                        String groupNameStr = groupNameEditText.getText().toString();

                        // Names that are empty or only whitespace are rejected, but an accepted
                        // name is saved untrimmed.
                        if (groupNameStr.trim().equals("")) {
                            Toast.makeText(context, "Attendance Name is Mandatory.", Toast.LENGTH_SHORT).show();
                        } else if (dbContent.getAttendanceGroupByGroupName(groupNameStr) == null
                                || (isEdit && groupNameStr.equals(attendanceGroupClass.getGroupName()))) {
                            // Reached when no group has this name, or in edit mode when the name
                            // equals the original; renaming onto another existing name falls to
                            // the error branch below. In both modes the object carries an empty
                            // person names string.
                            AttendanceGroupClass agc = new AttendanceGroupClass();
                            agc.setGroupName(groupNameStr);
                            agc.setGroupType(selectedGroupName);
                            agc.setPersonNamesStr("");

                            if (isEdit) {
                                // The original name is passed as the first argument together with
                                // the new name and type.
                                dbContent.updateGroupName(attendanceGroupClass.getGroupName(), agc);
                                Toast.makeText(context, "Updated.", Toast.LENGTH_SHORT).show();
                            } else {
                                dbContent.addAttendanceGroupName(agc);
                                Toast.makeText(context, "Saved.", Toast.LENGTH_SHORT).show();
                            }

                            // The dialog closes before the list is rebuilt so the new or changed
                            // card appears at once.
                            dialog.cancel();

                            updateGroupNameList();
                        } else {
                            Toast.makeText(context, "Attendance Name already exist.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });

            labelbtncancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Button button = (Button) view;

                    // Cancel closes the dialog on the type step; Back on the name step restores
                    // the type table and the Next and Cancel labels.
                    if (button.getText().equals(ADD_GROUP_POPUP_CANCEL_BUTTON_LABEL)) {
                        dialog.cancel();
                    } else if (button.getText().equals(ADD_GROUP_POPUP_BACK_BUTTON_LABEL)) {
                        groupNameTextInputLayout.setVisibility(View.GONE);
                        groupTableLayout.setVisibility(View.VISIBLE);

                        labelbtnok.setText(ADD_GROUP_POPUP_NEXT_BUTTON_LABEL);
                        labelbtncancel.setText(ADD_GROUP_POPUP_CANCEL_BUTTON_LABEL);
                    }
                }
            });

            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Highlights whichever option matches selectedGroupName and resets the other to white; any
     * other value leaves both backgrounds unchanged.
     */
    public void selectAttendanceGroupOption(LinearLayout teamLinearLayout, LinearLayout personalLinearLayout) {
        if (selectedGroupName.equals(SELECTED_GROUP_PERSONAL)) {
            teamLinearLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
            personalLinearLayout.setBackgroundColor(Color.parseColor("#E1F5FE"));
        } else if (selectedGroupName.equals(SELECTED_GROUP_TEAM)) {
            teamLinearLayout.setBackgroundColor(Color.parseColor("#E1F5FE"));
            personalLinearLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }
    }

    /* To make room for the banner
     * set a top margin on the main layout sized by the banner height
     */
    public void setBannerMarginBottom() {
        try {
            // The cast further down assumes this scroll view sits in a ConstraintLayout; if it
            // does not, the exception is swallowed and the margin is left as it was.
            ScrollView topScrollView = findViewById(R.id.topScrollView);

            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int height = displayMetrics.heightPixels;

            // Converts the screen height from pixels to dp, e.g. 1920 px at density 3.0 gives 640
            // dp.
            float dpHeight = height / getResources().getDisplayMetrics().density;

            int marginBottom = 0;

            // Height buckets: up to 400 dp gives 32, above 400 up to 720 gives 50, and anything
            // taller gives 90; 640 dp falls in the middle bucket.
            if (dpHeight <= 400) {
                marginBottom = 32;
            } else if (dpHeight > 400 && dpHeight <= 720) {
                marginBottom = 50;
            } else {
                marginBottom = 90;
            }

            // Five extra dp of spacing are added, so the 640 dp example becomes 55.
            marginBottom = marginBottom + 5;

            // Converts back to pixels and drops the fraction by stripping everything after the
            // decimal point in the string form, e.g. 55 × 3.0 = 165.0 becomes 165, and 55 × 2.625
            // = 144.375 becomes 144.
            marginBottom = Integer.parseInt(String.valueOf(marginBottom * getResources().getDisplayMetrics().density).replaceAll("\\.[0-9]*", ""));

            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) topScrollView.getLayoutParams();
            // The computed value is applied as the top margin, with 10 px side margins and no
            // bottom margin.
            layoutParams.setMargins(10, marginBottom, 10, 0);
            topScrollView.setLayoutParams(layoutParams);
        } catch (Exception e) {

        }
    }

}
