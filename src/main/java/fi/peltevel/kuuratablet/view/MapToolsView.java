/*
 * Drives the map measuring panel, with a distance tool, an area tool and a close button; the two
 * tools never run together. Selecting a tool enables map tool clicks, clears the other tool,
 * installs its own map click listener and makes this class the marker click listener, so tapping a
 * marker measures to that marker's position. The tool listeners report back through the
 * MapToolView methods, which format values to two decimals and reveal the result texts. Closing,
 * or hiding the panel, clears both tools and hands marker clicks back to the map handler's marker
 * manager.
 */
package fi.peltevel.kuuratablet.view;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import fi.peltevel.kuuratablet.R;
import fi.peltevel.kuuratablet.activity.MainActivity;
import fi.peltevel.kuuratablet.listener.AreaToolMapClickListener;
import fi.peltevel.kuuratablet.listener.DistanceToolMapClickListener;
import fi.peltevel.kuuratablet.map.MapHandler;
import fi.peltevel.kuuratablet.util.Utils;

public class MapToolsView implements MapToolView, GoogleMap.OnMarkerClickListener {
    private final LinearLayout mapToolsContainer;
    private final TextView distanceText;
    private final TextView degreesText;
    private final TextView gradiansText;
    private final TextView areaText;
    private final ImageButton distanceBtn;
    private final ImageButton areaBtn;
    private final ImageButton closeToolsBtn;
    private final MapHandler mapHandler;
    private final MainActivity activity;
    private DistanceToolMapClickListener distanceToolMapClickListener;
    private AreaToolMapClickListener areaToolMapClickListener;

    /**
     * All views are looked up and listeners wired here, so the activity's layout must already
     * contain the maptools views.
     */
    public MapToolsView(MainActivity activity, MapHandler mapHandler) {
        this.mapToolsContainer = activity.findViewById(R.id.maptools_container);
        this.distanceBtn = activity.findViewById(R.id.maptools_distance_btn);
        this.areaBtn = activity.findViewById(R.id.maptools_area_btn);
        this.closeToolsBtn = activity.findViewById(R.id.maptools_close_btn);
        this.areaText = activity.findViewById(R.id.maptools_area_txt);
        this.distanceText = activity.findViewById(R.id.maptools_distance_txt);
        this.degreesText = activity.findViewById(R.id.maptools_degrees_txt);
        this.gradiansText = activity.findViewById(R.id.maptools_gradians_txt);
        this.mapHandler = mapHandler;
        this.activity = activity;
        setOnClickListeners();
    }

    private void activateAreaTool() {
        // activate area tool
        if (!areaBtn.isSelected()) areaBtn.setSelected(true);
        // Created lazily; because deActivateAreaTool drops the reference, each new activation
        // starts a new listener.
        if (null == areaToolMapClickListener) {
            areaToolMapClickListener = new AreaToolMapClickListener(mapHandler.gMap, this);
        }
        mapHandler.gMap.setOnMapClickListener(areaToolMapClickListener);
    }

    private void activateDistanceTool() {
        // activate distance tool
        if (!distanceBtn.isSelected()) distanceBtn.setSelected(true);
        if (null == distanceToolMapClickListener) {
            distanceToolMapClickListener = new DistanceToolMapClickListener(this, mapHandler.gMap);
        }
        mapHandler.gMap.setOnMapClickListener(distanceToolMapClickListener);
    }

    @SuppressLint("PotentialBehaviorOverride")
    private void areaBtnPressed() {
        // Pressing the tool that is already selected does nothing, so a measurement in progress is
        // not cleared.
        if (!areaBtn.isSelected()) {
            mapHandler.setMapToolClicksEnabled(true);
            // The other tool is cleared first so at most one tool listener exists, which
            // onMarkerClick relies on when it forwards to whichever one is set.
            deActivateDistanceTool();
            activateAreaTool();
            clearResults();
            // From here on, marker taps go to onMarkerClick instead of the marker manager until
            // the tools are closed.
            mapHandler.gMap.setOnMarkerClickListener(this);
        }
    }

    private void clearResults() {
        // clear result texts from view
        distanceText.setVisibility(View.GONE);
        degreesText.setVisibility(View.GONE);
        gradiansText.setVisibility(View.GONE);
        areaText.setVisibility(View.GONE);
    }

    /**
     * Clearing both listeners and giving marker clicks back to the marker manager returns map
     * clicks to normal behaviour; results are hidden too.
     */
    @SuppressLint("PotentialBehaviorOverride")
    private void closeToolsBtnPressed() {
        deActivateDistanceTool();
        deActivateAreaTool();
        // Marker clicks are handed back to the map handler's marker manager, undoing what the tool
        // buttons installed.
        mapHandler.gMap.setOnMarkerClickListener(mapHandler.markerManager);
        mapHandler.setMapToolClicksEnabled(false);
        clearResults();
    }

    private void deActivateAreaTool() {
        // The null check lets this run when the tool was never active; clear() is called before
        // the reference is dropped.
        if (null != areaToolMapClickListener) {
            areaToolMapClickListener.clear();
            areaToolMapClickListener = null;
        }
        if (areaBtn.isSelected()) areaBtn.setSelected(false);
    }

    private void deActivateDistanceTool() {
        if (null != distanceToolMapClickListener) {
            distanceToolMapClickListener.clear();
            distanceToolMapClickListener = null;
        }
        if (distanceBtn.isSelected()) distanceBtn.setSelected(false);
    }

    @SuppressLint("PotentialBehaviorOverride")
    private void distanceBtnPressed() {
        // Same steps as areaBtnPressed with the two tools swapped.
        if (!distanceBtn.isSelected()) {
            mapHandler.setMapToolClicksEnabled(true);
            deActivateAreaTool();
            activateDistanceTool();
            clearResults();
            mapHandler.gMap.setOnMarkerClickListener(this);
        }
    }

    private void setOnClickListeners() {
        distanceBtn.setOnClickListener(v -> distanceBtnPressed());
        areaBtn.setOnClickListener(v -> areaBtnPressed());
        closeToolsBtn.setOnClickListener(v -> closeToolsBtnPressed());
    }

    public String getString(int resId) {
        return activity.getResources().getString(resId);
    }

    public void hide() {
        // Only a visible panel is hidden, and only then are the tools closed, so a second call
        // does nothing.
        if (mapToolsContainer.getVisibility() == View.VISIBLE) {
            mapToolsContainer.setVisibility(View.GONE);
            closeToolsBtnPressed();
        }
    }

    public boolean isVisible() {
        // Also checks the container for null, so this returns false if the layout lacks it.
        return null != mapToolsContainer && mapToolsContainer.getVisibility() == View.VISIBLE;
    }

    @Override
    public boolean onMarkerClick(@NonNull final Marker marker) {
        // A marker tap is passed to the active tool as if the map had been clicked at the marker's
        // position, so measurement points can land exactly on markers. Returning false keeps the
        // map's default marker behaviour as well.
        if (null != distanceToolMapClickListener) distanceToolMapClickListener.onMapClick(marker.getPosition());
        if (null != areaToolMapClickListener) areaToolMapClickListener.onMapClick(marker.getPosition());
        return false;
    }

    public void show() {
        if (mapToolsContainer.getVisibility() != View.VISIBLE) {
            mapToolsContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showAreaCalculateResult(final double sqAreaInterior) {
        // Units are added here: square metres for area and metres for distance; the degree and
        // gradian texts get none.
        areaText.setText(getString(R.string.area) + Utils.Format.Companion.twoDecimals(sqAreaInterior) + " m^2");
        areaText.setVisibility(View.VISIBLE);
    }

    @Override
    public void showDegreesResult(final double degrees) {
        degreesText.setText(getString(R.string.degrees) + Utils.Format.Companion.twoDecimals(degrees));
        degreesText.setVisibility(View.VISIBLE);
    }

    @Override
    public void showGradiansResult(final double gradians) {
        gradiansText.setText(getString(R.string.gradians) + Utils.Format.Companion.twoDecimals(gradians));
        gradiansText.setVisibility(View.VISIBLE);
    }

    @Override
    public void showTotalDistanceResult(final double totalDistance) {
        distanceText.setText(getString(R.string.distance_semicolon) + Utils.Format.Companion.twoDecimals(totalDistance) + " m");
        distanceText.setVisibility(View.VISIBLE);
    }
}
