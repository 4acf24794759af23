/*
 * Lists up to 30 of the activity's search results, each with title, region, distance text and
 * provider icon, and opens the details screen for a tapped row. The result list lives in the
 * activity, and the adapter reads it again for every count and row. onResume installs a new
 * adapter, writes the header count and sends mic clicks to the activity. A tap switches to the
 * details screen and records the tapped position as the selected result.
 */
package com.zennolor.asc.cse.lch.drivepass.speechrecognition.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.util.AppLog;

import character.CharacterAnimator;

import com.zennolor.asc.cse.lch.drivepass.R;
import com.zennolor.asc.cse.lch.drivepass.speechrecognition.controller.activities.VoiceInteractionMainActivity;
import com.zennolor.asc.cse.lch.drivepass.speechrecognition.model.PointData;

import imageloader.ListIconTask;

import java.util.List;

public class FrgmPOIList extends BaseFragment implements AdapterView.OnItemClickListener {
    // values
    private VoiceInteractionMainActivity activity;

    // UI
    private ImageButton micButton;
    private ListView poiListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.frgm_poilist, container, false);
        if (root != null) {
            poiListView = (ListView) root.findViewById(R.id.lv_poilist);
            // A transparent divider leaves no visible line between rows.
            poiListView.setDivider(getResources().getDrawable(android.R.color.transparent));

            micButton = (ImageButton) root.findViewById(R.id.poilistMicBtn);

            // An invisible footer gives the list extra space after its last row, sized by the icon
            // background; it is not selectable, so it never reaches onItemClick.
            View v2 = new View(getActivity());

            v2.setBackgroundResource(R.drawable.navi_icon_a);

            v2.setVisibility(View.INVISIBLE);
            poiListView.addFooterView(v2, null, false);

            // The listener has no action; registering it only makes the button clickable.
            root.findViewById(R.id.naviGirlBtn).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                }
            });

            // The mic is disabled if a call is ringing or active when the view is created.
            final TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
            if (tm.getCallState() != TelephonyManager.CALL_STATE_IDLE) {
                micButton.setEnabled(false);
            }
        }


        return root;
    }

    @Override
    public void onDestroyView() {
        CharacterAnimator.reset();
        super.onDestroyView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        AppLog.debugMessage("FrgmPOIList, onItemClick" + position);
        // The position is used directly as the result index; the footer is not selectable, so
        // positions stay within the listed results.
        activity.showScreen(R.id.frgm_poidetails);
        activity.setSelectedSearchResultPointData(position);
    }

    @Override
    public void onResume() {
        AppLog.debugMessage("FrgmPOIList.onResume");
        try {
            activity = (VoiceInteractionMainActivity) getActivity();
            activity.onCurrentFragmentUpdate(this);
            micButton.setOnClickListener(activity);

            // The header shows the full result count, which can exceed the 30 listed rows; for
            // example, 45 results show 45 followed by the found message, while 30 rows appear.
            activity.setHeader(true, activity.getSearchResultPointDatas().size() + activity.getString(R.string.found_by_msg));
            // A new adapter on each resume makes the list reflect the activity's current results.
            poiListView.setAdapter(new PoiListAdapter(activity, R.layout.item_poi_list));
            poiListView.setOnItemClickListener(this);
            CharacterAnimator.detach();
        } catch (ClassCastException e) {
            e.printStackTrace();
            throw new ClassCastException("activity must be MainActivity");
        }
        super.onResume();
    }

    /**
     * Holds no items of its own; the count and the row contents come from the activity's result
     * list every time.
     */
    private class PoiListAdapter extends ArrayAdapter<Void> {

        public PoiListAdapter(Context context, int resource) {
            super(context, resource);
        }

        @Override
        public int getCount() {
            // A null list gives 0 rows; otherwise the count is capped, so 12 results give 12 rows
            // and 50 give 30.
            if (activity.getSearchResultPointDatas() != null) {
                if (activity.getSearchResultPointDatas().size() > 30)
                    return 30;
                else {
                    return activity.getSearchResultPointDatas().size();
                }
            } else {
                return 0;
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View row, ViewGroup parent) {
            // A recycled row is reused, and a new one is inflated only when none is passed in.
            if (row == null) {
                row = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_poi_list, parent, false);
            }
            if (row != null) {
                TextView titleTextView = (TextView) row.findViewById(R.id.itemPoiName);
                TextView addrTextView = (TextView) row.findViewById(R.id.itemPoiAdd);
                TextView distTextView = (TextView) row.findViewById(R.id.itemPoiDistance);
                ImageView cpidLogo = (ImageView) row.findViewById(R.id.itemPoiProvider);
                List<PointData> searchResultPoints = activity.getSearchResultPointDatas();
                // If the list has shrunk below this position, the row keeps whatever content it
                // had.
                if (searchResultPoints != null && position < searchResultPoints.size()) {
                    PointData pointData = searchResultPoints.get(position);
                    titleTextView.setText(pointData.getTitle());
                    addrTextView.setText(pointData.getRegion());
                    distTextView.setText(pointData.getDistanceText());
                    String cpidIconUrl = pointData.getLabel();
                    AppLog.debugMessage("cpidIconUrl: " + cpidIconUrl);
                    // A null or empty label shows the default icon.
                    if (cpidIconUrl != null && !TextUtils.isEmpty(cpidIconUrl)) {
                        Bitmap iconBitmap = activity.getProviderIconFromMemCache(cpidIconUrl);

                        if (iconBitmap != null) {
                            AppLog.debugMessage("The icon existed in cache: ");
                            cpidLogo.setImageBitmap(iconBitmap);
                        } else {
                            // The old image is cleared first so that a recycled row does not show
                            // another entry's icon during loading; the task receives the row, its
                            // position and the list view.
                            cpidLogo.setImageBitmap(null);
                            ListIconTask iconTask = new ListIconTask(row, position, poiListView, activity);
                            iconTask.execute(cpidIconUrl);
                        }
                    } else {
                        cpidLogo.setImageResource(R.drawable.icon_default_image_a);
                    }
                }
            }
            return row;
        }
    }

}
