/*
 * Shows the saved destination history, which is read from PointDatabase when the fragment
 * attaches, as a list with a total count, and switches between a browsing mode and an edit mode.
 * In browsing mode, tapping a row opens the point details screen. In edit mode, rows show
 * checkboxes whose clicks record list positions in selectedPositions, and confirming the dialog
 * removes those entries from both the in-memory list and the database. The fragment is the one
 * click listener for its buttons, the row controls and the dialog buttons, and it dispatches on
 * view id. Row map buttons open a geo: URI built from the point's coordinates.
 */
package com.zennolor.asc.cse.lch.drivepass.speechrecognition.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zennolor.asc.cse.lch.drivepass.R;
import com.zennolor.asc.cse.lch.drivepass.speechrecognition.controller.activities.VoiceInteractionMainActivity;
import com.zennolor.asc.cse.lch.drivepass.speechrecognition.model.PointData;

import imageloader.ListIconTask;
import app.pointhistory.PointDatabase;
import character.CharacterAnimator;
import app.util.AppLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

public class FrgmDestinationHistory extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * SHOW lists entries and opens details; EDIT shows row checkboxes. getView reads the mode, so
     * the list has to be rebuilt through refreshList after every change of mode.
     */
    private enum DisplayMode {
        SHOW, EDIT
    }

    private TextView totalText;
    private ListView historyList;
    private Button deleteButton;
    private Button cancelButton;
    private View titleView;

    private DisplayMode mode = DisplayMode.SHOW;

    /**
     * Loaded in onAttach and handed by reference to each new HistoryAdapter, so removing from this
     * list changes what the next adapter shows.
     */
    private ArrayList<PointData> points;
    private VoiceInteractionMainActivity activity;

    /**
     * List positions of the checked rows, taken from the checkbox tags. It is created on the first
     * check and can be null until then, so every reader checks for null.
     */
    private ArrayList<Integer> selectedPositions;

    /**
     * Kept so that an earlier dialog can be dismissed before a new one is shown, and so the dialog
     * can be closed from the OK and cancel cases and from onPrepareAnimation.
     */
    private DialogDeletionConfirmation confirmDialog;

    /**
     * Used by the cancel button and by back press in edit mode: clears the selection and rebuilds
     * the list with checkboxes hidden. Delete is enabled only when at least one entry exists.
     */
    private void resetEditState(){
        mode = DisplayMode.SHOW;
        deleteButton.setBackgroundResource(R.drawable.btn_deletion);
        cancelButton.setVisibility(View.GONE);
        if (selectedPositions != null) {
            selectedPositions.clear();
        }
        refreshList();

        if (points!=null && points.size()>0){
            deleteButton.setEnabled(true);
        } else {
            deleteButton.setEnabled(false);
        }
    }

    /**
     * A new adapter is built on each call, so all rows are redrawn with the current mode and
     * selections; points must be non-null here because its size is read directly. The total text
     * is the count followed by a string resource, for example "3" plus that string for three
     * entries.
     */
    private void refreshList(){
        totalText.setText(points.size()+getString(R.string.registrationItem));

        HistoryAdapter adapter = new HistoryAdapter(activity, R.layout.item_destinationhistory_list, points);
        historyList.setAdapter(adapter);
        historyList.setOnItemClickListener(this);
    }

    @Override
    public void onPrepareAnimation(){
        // Closes any open confirmation dialog; allowing state loss lets this work even after the
        // host's state has been saved.
        if (confirmDialog!=null){
            confirmDialog.dismissAllowingStateLoss();
        }
    }

    /**
     * Back leaves to the settings screen only from browsing mode; in edit mode it first returns to
     * browsing mode and stays on this screen.
     */
    public void handleBackPress(){
        if (mode==DisplayMode.SHOW){
            activity.showScreen(R.id.frgm_settings);
        } else {
            resetEditState();
        }
    }

    @Override
    public void onAttach(Activity a) {
        // History is loaded here, before onCreateView, so the first refreshList already has the
        // points to show.
        activity = (VoiceInteractionMainActivity) a;
        PointDatabase pointDatabase = PointDatabase.getInstance(activity);
        points = pointDatabase.getHistory();

        super.onAttach(a);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.historyCheckbox:

                // The tag is the row position set in getView. The contains check keeps a position
                // from being added twice when the same box is checked again.
                CheckBox checkBox = (CheckBox) v;
                if (checkBox.isChecked()){
                    if (selectedPositions==null){
                        selectedPositions = new ArrayList<Integer>();
                    }
                    if (!selectedPositions.contains(v.getTag())){
                        selectedPositions.add((Integer) v.getTag());
                    }
                } else {
                    if (selectedPositions!=null && selectedPositions.contains(v.getTag())){
                        // getTag() returns Object, so remove(Object) is chosen, which removes the
                        // position value rather than the element at that index.
                        selectedPositions.remove(v.getTag());
                    }
                }

                // In edit mode, delete becomes usable only while at least one row is checked.
                if (selectedPositions!=null && selectedPositions.size()>0){
                    deleteButton.setEnabled(true);
                } else {
                    deleteButton.setEnabled(false);
                }

                break;

            case R.id.historyDeleteBtn:
                // The first press enters edit mode with delete disabled until a row is checked. A
                // press while already in edit mode asks for confirmation instead.
                if (mode==DisplayMode.SHOW){
                    mode = DisplayMode.EDIT;
                    deleteButton.setBackgroundResource(R.drawable.btn_deletion);
                    deleteButton.setEnabled(false);
                    cancelButton.setVisibility(View.VISIBLE);

                    refreshList();
                } else {
                    if (confirmDialog!=null){
                        confirmDialog.dismissAllowingStateLoss();
                    }

                    // The dialog is given this fragment, and its OK and cancel button ids are
                    // handled by cases further down in this method.
                    confirmDialog = new DialogDeletionConfirmation(this,getString(R.string.confirm_delete_history_msg));
                    confirmDialog.setCancelable(false);
                    confirmDialog.show(getFragmentManager(),null);
                }
                break;

            case R.id.historyCancelBtn:
                resetEditState();
                break;

            case R.id.historyMapBtn:
            case R.id.itemHistoryMapBtnMapLayout:
                // Both map controls carry the row position as their tag.
                int pos = (Integer) v.getTag();
                PointData pointData = points.get(pos);
                if (pointData == null) break;

                // Create a Uri from an intent string. Use the result to create an Intent.
                Uri gmmIntentUri = Uri.parse("geo:"+pointData.getLatitude().intValue()/1000000.0+","+pointData.getLongitude().intValue()/1000000.0);

                // Create an Intent from gmmIntentUri. Set the action to ACTION_VIEW
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);

                // Attempt to start an activity that can handle the Intent
                if (mapIntent.resolveActivity(activity.getPackageManager()) != null) {
                    // Reached only when some installed app can handle the geo URI; otherwise the
                    // click does nothing.
                    startActivity(mapIntent);
                }
                break;

            case R.id.dialogConfirmCancelBtn:
                if (confirmDialog!=null){
                    confirmDialog.dismissAllowingStateLoss();
                }
                break;

            case R.id.dialogConfirmOkBtn:
                // Confirming leaves edit mode regardless of whether anything was selected.
                mode = DisplayMode.SHOW;
                deleteButton.setBackgroundResource(R.drawable.btn_deletion);
                cancelButton.setVisibility(View.GONE);

                if (selectedPositions != null && selectedPositions.size()>0){
                    // Positions are sorted in descending order so that each removal leaves the
                    // lower indices still to be removed unchanged. For selections 1 and 3, index 3
                    // is removed first and then index 1; in ascending order, index 3 would by then
                    // point at the former row 4.
                    Collections.sort(selectedPositions, new Comparator<Integer>() {

                        @Override
                        public int compare(Integer lhs, Integer rhs) {
                            return rhs-lhs;
                        }
                    });

                    ArrayList<PointData> removedPoints = new ArrayList<PointData>();
                    // position is an int here, so points.remove(int) removes by index. The
                    // PointData object is saved first so that it can be deleted from the database.
                    for (int position : selectedPositions){
                        removedPoints.add(points.get(position));
                        points.remove(position);
                    }

                    PointDatabase pointDatabase = PointDatabase.getInstance(activity);
                    pointDatabase.deleteHistory(removedPoints);

                    // Cleared so that a later return to edit mode starts with no rows checked.
                    selectedPositions.clear();
                }

                if (confirmDialog!=null){
                    confirmDialog.dismissAllowingStateLoss();
                }

                // Rebuilt after the removals; delete stays enabled only while entries remain.
                refreshList();
                if (points!=null && points.size()>0){
                    deleteButton.setEnabled(true);
                } else {
                    deleteButton.setEnabled(false);
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are looked up once here, and the list is filled straight away from the points
        // already loaded in onAttach.
        View returnView = inflater.inflate(R.layout.frgm_destination_history_list, container, false);

        if (returnView != null) {
            // initializing views
            titleView = returnView.findViewById(R.id.historyTitle);

            historyList = (ListView) returnView.findViewById(R.id.lv_history);
            // A transparent divider draws no visible line between rows.
            historyList.setDivider(getResources().getDrawable(android.R.color.transparent));

            deleteButton = (Button) returnView.findViewById(R.id.historyDeleteBtn);
            cancelButton = (Button) returnView.findViewById(R.id.historyCancelBtn);
            totalText = (TextView) returnView.findViewById(R.id.historyTotal);

            deleteButton.setOnClickListener(this);
            cancelButton.setOnClickListener(this);

            View bottomBarLayout = returnView.findViewById(R.id.historyBottomBar);
            // The bar's id matches no case in onClick, so clicks on it are taken without any
            // action.
            bottomBarLayout.setOnClickListener(this);

            // invisible footer spacer at the end of the list, not selectable
            View view = new View(getActivity());
            // The footer stays invisible and cannot be selected (the false argument). It takes its
            // size from the background drawable and leaves blank space after the last row.
            view.setBackgroundResource(R.drawable.navi_icon_a);
            view.setVisibility(View.INVISIBLE);
            historyList.addFooterView(view, null, false);

            refreshList();

            if (points!=null && points.size()>0){
                deleteButton.setEnabled(true);
            } else {
                deleteButton.setEnabled(false);
            }
        }

        return returnView;
    }

    @Override
    public void onDestroyView() {
        CharacterAnimator.reset();
        super.onDestroyView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AppLog.debugMessage("FrgmDestinationHistory#onItemClick:" + position);
        // In edit mode a row tap clicks the row's checkbox, which toggles it and runs the checkbox
        // case of onClick, exactly as a direct tap on the box would.
        if (mode == DisplayMode.EDIT){
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.historyCheckbox);
            if (checkBox!=null){
                checkBox.performClick();
            }
        } else {
            // The details screen receives a flag marking the history screen as its origin,
            // together with the point's id.
            Bundle b = new Bundle();
            b.putBoolean("FROM_HISTORY_SCREEN", true);
            // The detail screen receives the point's id as the history ID, not the list position.
            b.putLong("HISTORY_POINT_ID", points.get(position).getPointId());
            activity.showScreen(R.id.frgm_poidetails, b);

            // The title is hidden while the details screen is shown.
            if (titleView!=null) {
                titleView.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onResume() {
        AppLog.debugMessage("FrgmDestinationHistory.onResume");

        try {
            // Registers this fragment as the current screen with the host activity on each resume.
            activity.onCurrentFragmentUpdate(this);
            CharacterAnimator.detach();
        } catch(ClassCastException e) {
            e.printStackTrace();
            throw new ClassCastException( "activity must be MainActivity");
        }

        super.onResume();
    }

    /**
     * Created with no items passed to ArrayAdapter; getCount and getView work from the given list,
     * so a null list shows no rows.
     */
    private class HistoryAdapter
        extends ArrayAdapter<Void> {

        private ArrayList<PointData> points;

        public HistoryAdapter(Context context, int resource, ArrayList<PointData> items) {
            super(context, resource);
            this.points = items;
        }

        @Override
        public int getCount() {
            return points!=null? points.size() : 0;
        }

        @Override
        public long getItemId(int position) {
            // The row id equals the position, so the id passed to onItemClick matches its
            // position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows keep the previous row's state, so each field, tag and listener is set
            // again for the current position.
            View v = convertView;
            if (v == null) {
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_destinationhistory_list, parent, false);
            }

            if (v != null) {
                TextView nameView = (TextView) v.findViewById(R.id.historyName);
                TextView addrView = (TextView) v.findViewById(R.id.historyAddr);
                TextView dateView = (TextView) v.findViewById(R.id.historyDate);
                ImageView mapBtn = (ImageView) v.findViewById(R.id.historyMapBtn);
                CheckBox checkBox = (CheckBox) v.findViewById(R.id.historyCheckbox);
                ImageView logoView = (ImageView) v.findViewById(R.id.historyLogo);

                LinearLayout mapLayoutBtn = (LinearLayout) v.findViewById(R.id.itemHistoryMapBtnMapLayout);
                // Every clickable control in the row carries its position as a tag, which onClick
                // uses to find the entry.
                mapLayoutBtn.setTag(position);
                mapLayoutBtn.setOnClickListener(FrgmDestinationHistory.this);

                if (mode == DisplayMode.EDIT){
                    checkBox.setVisibility(View.VISIBLE);
                } else {
                    checkBox.setVisibility(View.GONE);
                }

                // The checked state is restored from selectedPositions because a recycled checkbox
                // may still show another row's state.
                if (selectedPositions!=null && selectedPositions.contains(position)){
                    checkBox.setChecked(true);
                } else {
                    checkBox.setChecked(false);
                }

                nameView.setText(points.get(position).getTitle());
                addrView.setText(points.get(position).getRegion());

                try {
                    // The extra field holds a timestamp with milliseconds and a numeric zone
                    // offset. It is shown as year/month/day, where getYear counts from 1900 and
                    // getMonth from 0, hence the +1900 and +1. On a parse error, only a log is
                    // written and the date text is not set.
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.JAPAN);
                    Date date = formatter.parse(points.get(position).getExtra());

                    AppLog.debugMessage("Date: "+date.getYear()+"/"+date.getMonth()+"1/"+date.getDate());
                    dateView.setText((date.getYear() + 1900)+"/"+(date.getMonth()+1)+"/"+date.getDate());
                } catch (ParseException e) {
                    AppLog.debugMessage("Date error: "+e.toString());
                    e.printStackTrace();
                }

                mapBtn.setTag(position);
                mapBtn.setOnClickListener(FrgmDestinationHistory.this);

                checkBox.setTag(position);
                checkBox.setOnClickListener(FrgmDestinationHistory.this);

                if (logoView!=null){
                    String cpidIconUrl = points.get(position).getLabel();

                    AppLog.debugMessage("cpidIconUrl: "+cpidIconUrl);

                    // An empty label shows the default icon. Otherwise the label is used as an
                    // icon URL: a bitmap from the activity's memory cache is shown directly, and
                    // when there is none the image is cleared and ListIconTask is given the row
                    // view, its position, the list and the URL.
                    if(cpidIconUrl == null || TextUtils.isEmpty(cpidIconUrl)){
                        logoView.setImageResource(R.drawable.icon_default_image_a);
                    } else { // retrieve image from url
                        Bitmap loadedBitmap = activity.getProviderIconFromMemCache(cpidIconUrl);
                        if (loadedBitmap==null) {
                            // Clearing first keeps a recycled row from showing another entry's
                            // icon while this one is fetched.
                            logoView.setImageBitmap(null);

                            ListIconTask iconLoader = new ListIconTask(v, position, historyList, activity);
                            iconLoader.execute(new String[]{cpidIconUrl});
                        } else {
                            AppLog.debugMessage("The icon existed in cache: ");
                            logoView.setImageBitmap(loadedBitmap);
                        }
                    }
                }
            }

            return v;
        }
    }
}
