/*
 * Shows one point of interest and lets the user open its map location, phone number or link, pick
 * a search condition, and set the point as the destination. The point comes either from the
 * history database by id or from the activity's selected search result. The order of calls
 * matters: onCreate fixes the screen type from the arguments, onCreateView binds the views, and
 * onActivityCreated loads the point and fills those views. On history screens, a listener
 * registered with every location provider recomputes the distance between onActivityCreated or
 * onResume and the next onPause. Setting a destination opens a DialogDestination, which
 * showDestinationSuccess and showDestinationFailure then update.
 */
package com.zennolor.asc.cse.lch.drivepass.speechrecognition.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import app.pointhistory.PointDatabase;
import character.CharacterAnimator;

import app.util.AppLog;

import com.zennolor.asc.cse.lch.welleza.dto.voiceinteraction.DppDetail;
import com.zennolor.asc.cse.lch.drivepass.R;
import com.zennolor.asc.cse.lch.drivepass.speechrecognition.controller.activities.VoiceInteractionMainActivity;
import com.zennolor.asc.cse.lch.drivepass.speechrecognition.model.PointData;

import imageloader.ImageLoadTask;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FrgmPOIDetails extends BaseFragment implements View.OnClickListener, ImageLoadTask.Listener, DialogDestination.DestinationListener {

    /**
     * Set once in onCreate: HISTORY_POI when the FROM_HISTORY_SCREEN argument is true, otherwise
     * POI_LIST. It decides mic visibility, the source of the distance text, whether location is
     * tracked, and where a confirmed destination leads.
     */
    private PoiScreenType screenType;
    private VoiceInteractionMainActivity activity;

    private View providerView;
    private ImageView cpidLogoView;
    private TextView poiNameView;
    private ImageView poiImageView;
    private TextView poiDistanceView;
    private LinearLayout detailsLayout;
    private View addressDetailsView;
    private View addressLineView;
    private TextView poiAddressView;
    private ImageButton goAddressButton;
    private View telDetailsView;
    private View telLineView;
    private TextView poiTelView;
    private ImageButton goTelButton;
    private View linkDetailsView;
    private View linkLineView;
    private TextView poiLinkView;
    private ImageButton goLinkButton;
    private Button setDestinationButton;
    private ImageButton micButton;

    /**
     * Changed in this class only through setLocationEnabled, which the listener calls after each
     * provider callback. Until such a callback arrives it stays false, so onActivityCreated shows
     * the unknown-location text on history screens.
     */
    private boolean locationEnabled = false;
    /**
     * The point-image load started by onActivityCreated, kept so that a later call can cancel it
     * before replacing it.
     */
    private ImageLoadTask imageTask;
    /**
     * The displayed point, null until onActivityCreated loads it; the distance update and each
     * click action check it for null before use.
     */
    private PointData pointData;
    /**
     * Replaced on every set-destination click; showDestinationSuccess, showDestinationFailure and
     * onDestinationDialogDismissed act only while it is non-null.
     */
    private DialogDestination destinationDialog;
    /**
     * Its selected position is copied into the point's rank, and the rank selects it again when
     * the screen is filled.
     */
    private Spinner searchConditionSpinner;

    /**
     * One listener receives fixes from every provider that startLocationUpdates registers; it
     * keeps the last used coordinates and three enabled flags across callbacks.
     */
    LocationListener locationListener = new LocationListener() {
        // Compared exactly with each new fix, so a change in either coordinate triggers a new
        // distance.
        private double latitude;
        private double longitude;
        // Each flag changes only on enabled or disabled callbacks for its own provider; any other
        // provider name leaves all three unchanged.
        private boolean networkEnabled = false;
        private boolean gpsEnabled = false;
        private boolean passiveEnabled = false;

        @Override
        public void onLocationChanged(Location location) {
            // Skips the distance calculation when no point was loaded or a provider reports the
            // same coordinates again; the first fix always passes because both fields start at zero.
            if (pointData != null && (latitude != location.getLatitude() || longitude != location.getLongitude())) {
                // Stored before the distance is computed, so a later fix at the same spot is
                // skipped.
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                // distanceBetween writes the distance in metres to results[0] and bearings to the
                // other slots; only the distance is shown.
                float[] results = {0f, 0f, 0f};

                // Point coordinates are stored in micro-degrees
                Location.distanceBetween(pointData.getLatitude() / 1e6,
                        pointData.getLongitude() / 1e6,
                        location.getLatitude(),
                        location.getLongitude(),
                        results);

                if (poiDistanceView != null) {
                    // The distance is in metres; for example, 12345 m is shown as "12.3 km" and
                    // 500 m as "0.5 km".
                    poiDistanceView.setText(new DecimalFormat("0.#").format(results[0] / 1000.0) + " km");
                }
            }
        }

        @Override
        public void onProviderDisabled(String provider) {
            AppLog.debugMessage("onProviderDisabled: " + provider);

            // TextUtils.equals accepts a null provider name, which then matches none of the three.
            if (TextUtils.equals(provider, LocationManager.NETWORK_PROVIDER))
                networkEnabled = false;
            if (TextUtils.equals(provider, LocationManager.GPS_PROVIDER))
                gpsEnabled = false;
            if (TextUtils.equals(provider, LocationManager.PASSIVE_PROVIDER))
                passiveEnabled = false;

            // Location counts as enabled while at least one tracked provider is; for example,
            // network enabled and then gps disabled leaves it true.
            setLocationEnabled(networkEnabled || gpsEnabled || passiveEnabled);
        }

        @Override
        public void onProviderEnabled(String provider) {
            AppLog.debugMessage("onProviderEnabled: " + provider);

            if (TextUtils.equals(provider, LocationManager.NETWORK_PROVIDER))
                networkEnabled = true;
            if (TextUtils.equals(provider, LocationManager.GPS_PROVIDER))
                gpsEnabled = true;
            if (TextUtils.equals(provider, LocationManager.PASSIVE_PROVIDER))
                passiveEnabled = true;

            setLocationEnabled(networkEnabled || gpsEnabled || passiveEnabled);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            AppLog.debugMessage("onStatusChanged: " + provider + ",status: " + status);
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        AppLog.debugMessage("FrgmPOIDetails - onActivityOncreated");
        // The cast requires the host to be VoiceInteractionMainActivity; mic clicks go straight to
        // that activity.
        activity = (VoiceInteractionMainActivity) this.getActivity();
        micButton.setOnClickListener(activity);
        // screenType was fixed in onCreate, so history screens begin listening before the point is
        // even loaded; the listener skips fixes while pointData is null.
        if (screenType == PoiScreenType.HISTORY_POI) {
            startLocationUpdates();
        }

        // History screens load the point by its stored id; otherwise the activity's current search
        // selection is used, and either source may yield null.
        if (getArguments() != null && getArguments().getBoolean("FROM_HISTORY_SCREEN")) {
            long pointId = getArguments().getLong("HISTORY_POINT_ID");
            pointData = PointDatabase.getInstance(activity).getHistoryPoint(pointId);
        } else {
            pointData = activity.getSelectedSearchResultPointData();
        }

        // With no point, the views keep their layout defaults and only the spinner is set up
        // below.
        if (pointData != null) {
            // The label is used as the provider icon URL; without one the provider area is
            // invisible but still takes its space.
            if (TextUtils.isEmpty(pointData.getLabel())) {
                providerView.setVisibility(View.INVISIBLE);
            } else {
                providerView.setVisibility(View.VISIBLE);
                loadProviderIcon(pointData.getLabel());
            }
            poiNameView.setText(pointData.getTitle());
            // Any earlier image task is cancelled before a new one replaces it; the new task runs
            // only when the point has an alias, which is passed to it as the image source.
            if (imageTask != null) {
                imageTask.cancel(false);
            }
            imageTask = new ImageLoadTask(this);
            if (!TextUtils.isEmpty(pointData.getAlias())) {
                imageTask.execute(pointData.getAlias());
            }
            // History distances come from live fixes, so here only the unknown text is set, and
            // only when location is off; otherwise the view waits for onLocationChanged.
            if (screenType == PoiScreenType.HISTORY_POI) {
                if (!isLocationEnabled())
                    poiDistanceView.setText(getString(R.string.location_unknown));
            } else {
                // For list results the distance is precomputed text, shown with a " km"
                // suffix.
                poiDistanceView.setText(TextUtils.isEmpty(pointData.getDistanceText()) ? getString(R.string.location_unknown) : pointData.getDistanceText() + " km");
            }
            // The address, phone and link rows, each with its separator line, are set GONE when
            // their field is empty, so no blank row or stray line remains.
            if (!TextUtils.isEmpty(pointData.getRegion())) {
                addressDetailsView.setVisibility(View.VISIBLE);
                addressLineView.setVisibility(View.VISIBLE);
                poiAddressView.setText(pointData.getRegion());
            } else {
                addressDetailsView.setVisibility(View.GONE);
                addressLineView.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(pointData.getCode())) {
                telDetailsView.setVisibility(View.VISIBLE);
                telLineView.setVisibility(View.VISIBLE);
                poiTelView.setText(pointData.getCode());
            } else {
                telDetailsView.setVisibility(View.GONE);
                telLineView.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(pointData.getDetail())) {
                linkDetailsView.setVisibility(View.VISIBLE);
                linkLineView.setVisibility(View.VISIBLE);
                poiLinkView.setText(pointData.getDetail());
            } else {
                linkDetailsView.setVisibility(View.GONE);
                linkLineView.setVisibility(View.GONE);
            }
            // Only extra details with an empty key name and a non-empty value each get an inflated
            // row showing the value; entries that have a key name are not shown.
            if (pointData.getDetails() != null && pointData.getDetails().size() > 0) {
                for (DppDetail dppDetail : pointData.getDetails()) {
                    if (TextUtils.isEmpty(dppDetail.getKeyName()) && !TextUtils.isEmpty(dppDetail.getKeyValue())) {
                        View layout = activity.getLayoutInflater().inflate(R.layout.poi_details_item, null);
                        TextView content = (TextView) layout.findViewById(R.id.detailContent);
                        content.setText(dppDetail.getKeyValue());
                        detailsLayout.addView(layout);
                    }
                }

            }
        }

        // The conditions follow the order of the search_conditions array, so a rank is an index
        // into this list.
        String[] conditions = getResources().getStringArray(R.array.search_conditions);
        ArrayList<String> listCond = new ArrayList<>(Arrays.asList(conditions));
        SearchConditionAdapter searchCondAdapter = new SearchConditionAdapter(activity, R.layout.spinner_item, listCond);
        searchConditionSpinner.setAdapter(searchCondAdapter);
        if (pointData != null) {
            // A missing rank is written back onto the point as 0, so the first condition is
            // selected and later reads of the point also see 0.
            if (pointData.getRank() == null) {
                pointData.setRank(0);
            }
            searchConditionSpinner.setSelection(pointData.getRank());
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before onCreateView, which already reads screenType to hide the mic on history
        // screens.
        if (getArguments() != null && getArguments().getBoolean("FROM_HISTORY_SCREEN")) {
            screenType = PoiScreenType.HISTORY_POI;
        } else {
            screenType = PoiScreenType.POI_LIST;
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.setDestBtn1:
                if (pointData == null)
                    return;
                // The chosen condition is stored in the point before the activity receives it.
                pointData.setRank(searchConditionSpinner.getSelectedItemPosition());
                // A still-open dialog is dismissed first so that only one is tracked;
                // dismissAllowingStateLoss does not fail when the fragment's state is already
                // saved.
                if (destinationDialog != null) {
                    destinationDialog.dismissAllowingStateLoss();
                }
                destinationDialog = new DialogDestination(this);
                // Not cancelable, so the back key or a touch outside does not close it.
                destinationDialog.setCancelable(false);
                destinationDialog.show(getFragmentManager(), null);
                // destinationDialog is already assigned when setDestination runs, so a result
                // reported through showDestinationSuccess or showDestinationFailure reaches this
                // dialog.
                activity.setDestination(pointData);
                return;
            case R.id.goAddr:
                if (pointData == null)
                    return;
                intent = new Intent(Intent.ACTION_VIEW);
                // Stored micro-degrees become degrees; for example, 45500000 becomes 45.5, giving
                // a URI such as geo:45.5,<longitude>.
                double latitude = pointData.getLatitude() / 1e6;
                double longitude = pointData.getLongitude() / 1e6;
                intent.setData(Uri.parse("geo:" + latitude + "," + longitude));

                // If no installed app handles the intent, the click does nothing; startActivity
                // would otherwise throw.
                if (intent.resolveActivity(activity.getPackageManager()) == null) {
                    return;
                }
                break;
            case R.id.goLink:
                if (pointData == null)
                    return;
                // The detail text is used as the web address unchanged; this case starts the
                // activity itself rather than falling through to the shared call below.
                Uri webPage = Uri.parse(pointData.getDetail());
                intent = new Intent(Intent.ACTION_VIEW, webPage);
                if (intent.resolveActivity(activity.getPackageManager()) == null)
                    return;
                startActivity(intent);
                return;
            case R.id.goTel:
                if (pointData == null)
                    return;
                // ACTION_DIAL opens the dialer with the number filled in; it does not place the
                // call.
                intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + pointData.getCode()));
                if (intent.resolveActivity(activity.getPackageManager()) == null)
                    return;
                break;
            default:
                return;
        }
        // Reached only by the address and phone cases, after their intent has resolved.
        startActivity(intent);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both screen types use this one layout.
        View root = inflater.inflate(R.layout.frgm_poi_details_history, container, false);
        if (root != null) {
            providerView = root.findViewById(R.id.provider);
            cpidLogoView = (ImageView) root.findViewById(R.id.details_cpidLogo);
            poiNameView = (TextView) root.findViewById(R.id.poiName);
            poiImageView = (ImageView) root.findViewById(R.id.poiImage);
            poiDistanceView = (TextView) root.findViewById(R.id.poiDist);
            detailsLayout = (LinearLayout) root.findViewById(R.id.layoutDetails);
            addressDetailsView = root.findViewById(R.id.detailsAddr);
            addressLineView = root.findViewById(R.id.lineAddr);
            poiAddressView = (TextView) root.findViewById(R.id.poiAddr);
            goAddressButton = (ImageButton) root.findViewById(R.id.goAddr);
            telDetailsView = root.findViewById(R.id.detailsTel);
            telLineView = root.findViewById(R.id.lineTel);
            poiTelView = (TextView) root.findViewById(R.id.poiTel);
            goTelButton = (ImageButton) root.findViewById(R.id.goTel);
            linkDetailsView = root.findViewById(R.id.detailsLink);
            linkLineView = root.findViewById(R.id.lineLink);
            poiLinkView = (TextView) root.findViewById(R.id.poiLink);
            goLinkButton = (ImageButton) root.findViewById(R.id.goLink);
            setDestinationButton = (Button) root.findViewById(R.id.setDestBtn1);
            micButton = (ImageButton) root.findViewById(R.id.poidetailsMicBtn);

            searchConditionSpinner = (Spinner) root.findViewById(R.id.searchCondspinner);


            goTelButton.setOnClickListener(this);
            goLinkButton.setOnClickListener(this);
            goAddressButton.setOnClickListener(this);
            setDestinationButton.setOnClickListener(this);
            // History screens hide the mic and its label, which keep their space in the layout.
            if (screenType == PoiScreenType.HISTORY_POI) {
                micButton.setVisibility(View.INVISIBLE);
                root.findViewById(R.id.poidetailsMicLabel).setVisibility(View.INVISIBLE);
            }
            // The mic is disabled when a call is ringing or active at the moment the view is
            // created; this class does not check the call state again.
            final TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
            if (tm.getCallState() != TelephonyManager.CALL_STATE_IDLE) {
                micButton.setEnabled(false);
            }
        }
        return root;
    }

    @Override
    public void onDestinationConfirmed() {
        // Confirming from history goes back, while confirming a search result returns to the
        // character screen and resets the voice sequence.
        if (screenType == PoiScreenType.HISTORY_POI) {
            activity.onBackPressed();
        } else {
            activity.showScreen(R.id.frgm_character);
            activity.voiceSequenceResetMainScreenUI();
        }
    }

    @Override
    public void onDestinationDialogDismissed() {
        if (destinationDialog != null) {
            destinationDialog.dismissAllowingStateLoss();
        }
    }

    @Override
    public void onDestroy() {
        stopLocationUpdates();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Updates run only while the screen is in front; onResume requests them again.
        stopLocationUpdates();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Resets the shared character animation when this view goes away; onResume detaches it
        // while this screen is showing.
        CharacterAnimator.reset();
        super.onDestroyView();
    }

    @Override
    public void onImageLoadStarted() {

    }

    @Override
    public void onImageLoaded(Bitmap bitmap) {
        if (bitmap == null) {
            AppLog.debugMessage("onDownloadImageComplete: could not load image");
        } else {
            if (poiImageView != null) {
                poiImageView.setImageBitmap(bitmap);
            }
        }
    }

    @Override
    public void onResume() {
        CharacterAnimator.detach();
        // The activity is fetched again on each resume and told that this fragment is current.
        this.activity = (VoiceInteractionMainActivity) getActivity();
        this.activity.onCurrentFragmentUpdate(this);
        // History screens request updates again after every onPause has removed them.
        if (screenType == PoiScreenType.HISTORY_POI) {
            startLocationUpdates();
        }
        super.onResume();
    }

    /**
     * Tests the arguments directly, with the same condition as onCreate, to return to either the
     * history list or the result list.
     */
    public void returnToPreviousScreen() {
        if (getArguments() != null && getArguments().getBoolean("FROM_HISTORY_SCREEN")) {
            activity.showScreen(R.id.frgm_history_list);
        } else {
            activity.showScreen(R.id.frgm_poilist);
        }
    }

    public boolean isLocationEnabled() {
        return locationEnabled;
    }

    public void showDestinationFailure() {
        if (destinationDialog != null) {
            destinationDialog.showFailure();
        }
    }

    public void showDestinationSuccess() {
        if (destinationDialog != null) {
            destinationDialog.showSuccess();
        }
    }

    public void setLocationEnabled(boolean locationEnabled) {
        this.locationEnabled = locationEnabled;
    }

    /**
     * The label serves both as the icon URL and as the activity's memory-cache key; a null or
     * empty value leaves the logo untouched.
     */
    private void loadProviderIcon(String cpidIconUrl) {
        if (cpidIconUrl == null || TextUtils.isEmpty(cpidIconUrl)) {
            return;
        }

        Bitmap iconBitmap = activity.getProviderIconFromMemCache(cpidIconUrl);

        if (iconBitmap != null) {
            AppLog.debugMessage("The icon existed in cache: ");
            cpidLogoView.setImageBitmap(iconBitmap);
        } else {
            // On a cache miss the icon is loaded in the background and shown only if both the view
            // and the bitmap are non-null.
            ImageLoadTask imageLoadTask = new ImageLoadTask(new ImageLoadTask.Listener() {

                @Override
                public void onImageLoadStarted() {
                }

                @Override
                public void onImageLoaded(Bitmap bitmap) {
                    if (cpidLogoView != null && bitmap != null) {
                        cpidLogoView.setImageBitmap(bitmap);
                    }
                }
            });
            imageLoadTask.execute(cpidIconUrl);
        }

    }

    /**
     * getAllProviders returns every known provider, whether enabled or not; each one gets a
     * request for fixes every 3000 ms with no minimum distance, all sent to the single listener.
     */
    private void startLocationUpdates() {
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        List<String> enabledProviders = locationManager.getAllProviders();

        for (String provider : enabledProviders) {
            locationManager.requestLocationUpdates(provider, 3000, 0, locationListener);
        }
    }

    /**
     * One call removes the listener from all providers it was registered with.
     */
    private void stopLocationUpdates() {
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        locationManager.removeUpdates(locationListener);
    }

    private enum PoiScreenType {

        POI_LIST, HISTORY_POI
    }

    /**
     * Turns the condition strings into spinner rows; only drop-down rows get position-dependent
     * backgrounds.
     */
    private class SearchConditionAdapter extends ArrayAdapter<String> {
        private Activity activity;
        private ArrayList<String> items;
        LayoutInflater inflater;

        public SearchConditionAdapter(VoiceInteractionMainActivity val_activity, int textViewResourceId,
                                      ArrayList<String> objects) {
            super(val_activity, textViewResourceId, objects);
            activity = val_activity;
            items = objects;
            inflater = val_activity.getLayoutInflater();
        }

        @Override
        public View getDropDownView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call; convertView is not reused.
            View row = inflater.inflate(R.layout.spinner_item, parent, false);

            TextView label = (TextView) row.findViewById(R.id.text);

            // The first, last and middle rows each have their own pair of backgrounds: a focused
            // one for the current selection and a plain one otherwise. For example, with five
            // conditions, position 4 uses the item5 drawables and positions 1 to 3 use the middle
            // ones; a one-entry list takes the first-row branch.
            if (position == 0) {

                if (position == (searchConditionSpinner.getSelectedItemPosition())) {
                    row.setBackgroundResource(R.drawable.spinner_item1_f);
                } else {
                    row.setBackgroundResource(R.drawable.bg_spinner_item1_dropdown);
                }
            } else if (position == items.size() - 1) {
                if (position == (searchConditionSpinner.getSelectedItemPosition())) {
                    row.setBackgroundResource(R.drawable.spinner_item5_f);
                } else {
                    row.setBackgroundResource(R.drawable.bg_spinner_item5_dropdown);
                }
            } else {
                if (position == (searchConditionSpinner.getSelectedItemPosition())) {
                    row.setBackgroundResource(R.drawable.spinner_item_f);
                } else {
                    row.setBackgroundResource(R.drawable.bg_spinner_dropdown);
                }
            }
            label.setText(items.get(position));

            return row;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View row = inflater.inflate(R.layout.spinner_item, parent, false);
            TextView label = (TextView) row.findViewById(R.id.text);

            label.setText(items.get(position));

            return row;
        }

        @Override
        public String getItem(int position) {
            return items.get(position);
        }
    }
}
