/*
 * Sets up how three clustered marker sets are drawn and re-clustered, and decides which marker
 * taps it consumes. The constructor installs a renderer on the image, report and logpoint cluster
 * managers held by the MapHandler, then makes every camera stop recluster all three so the groups
 * match the new zoom and view. onMarkerClick checks marker kinds in a fixed order and stops at the
 * first match; returning true takes the tap, while false leaves the map to do its default
 * handling.
 */
package fi.peltevel.kuuratablet.listener;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.ClusterManager;

import fi.peltevel.kuuratablet.R;
import fi.peltevel.kuuratablet.map.ImageIconRenderer;
import fi.peltevel.kuuratablet.map.LogpointIconRenderer;
import fi.peltevel.kuuratablet.map.MapHandler;
import fi.peltevel.kuuratablet.map.ReportIconRenderer;
import fi.peltevel.kuuratablet.map.drawing.ImageDrawingRepository;
import fi.peltevel.kuuratablet.model.Report;
import fi.peltevel.kuuratablet.model.UserLogpoint;

import timber.log.Timber;

public class MapMarkerAndClusterClickListener implements GoogleMap.OnMarkerClickListener {

    private final MapHandler mapHandler;

    public MapMarkerAndClusterClickListener(Context context, MapHandler mapHandler, GoogleMap googleMap) {
        this.mapHandler = mapHandler;
        setImageRenderer(context, googleMap);
        setReportRenderer(context, googleMap);
        setLogpointRenderer(context, googleMap);
        // The map keeps one camera-idle listener, so setting it here replaces any set earlier;
        // reclustering waits until panning or zooming has stopped.
        googleMap.setOnCameraIdleListener(() -> {
            mapHandler.reportDrawingRepo.getClusterManager().cluster();
            mapHandler.imageDrawingRepo.getClusterManager().cluster();
            mapHandler.asBuiltObjectRepo.getClusterManager().cluster();
        });
    }

    private Drawable getIcon(Context context, @DrawableRes int resId) {
        // Loads the drawable with the context's theme so themed attributes in it resolve.
        return ResourcesCompat.getDrawable(context.getResources(), resId, context.getTheme());
    }

    private void setImageRenderer(Context context, GoogleMap googleMap) {
        ClusterManager<ImageDrawingRepository.ImageDrawing> clusterManager = mapHandler.imageDrawingRepo.getClusterManager();
        clusterManager.setRenderer(new ImageIconRenderer(context, googleMap, clusterManager, getIcon(context, R.drawable.ic_image_icon_group)));
    }

    private void setLogpointRenderer(Context context, GoogleMap googleMap) {
        ClusterManager<UserLogpoint> clusterManager = mapHandler.asBuiltObjectRepo.getClusterManager();
        clusterManager.setRenderer(new LogpointIconRenderer(context, clusterManager, googleMap, mapHandler));
    }

    private void setReportRenderer(Context context, GoogleMap googleMap) {
        ClusterManager<Report> clusterManager = mapHandler.reportDrawingRepo.getClusterManager();
        clusterManager.setRenderer(new ReportIconRenderer(context, clusterManager, googleMap, getIcon(context, R.drawable.pdf_group)));
    }


    @Override
    public boolean onMarkerClick(@NonNull Marker marker) {

        // Vehicle and custom-location markers are not clustered, so they open their info window
        // here and consume the tap.
        if (mapHandler.vehicleDrawingRepo.contains(marker)) {
            Timber.d("Clicked on Vehicle Marker");
            marker.showInfoWindow();
            return true;
        }

        if (mapHandler.getCustomLocationMarker() != null &&  mapHandler.getCustomLocationMarker() == marker) {
            Timber.d("Clicked on CustomLocation Marker");
            marker.showInfoWindow();
            return true;
        }

        // Each cluster manager returns true only if it handled the marker, so the image set is
        // asked first and then the reports.
        if (mapHandler.imageDrawingRepo.getClusterManager().onMarkerClick(marker)) {
            Timber.d("Clicked on Image Marker");
            return true;
        }

        if (mapHandler.reportDrawingRepo.getClusterManager().onMarkerClick(marker)) {
            Timber.d("Clicked on Report Marker");
            return true;
        }

        if (mapHandler.isImageMarker(marker)) {
            Timber.d("Clicked on Image Marker");
            return true;
        }

        Timber.d("Clicked on Marker");
        // False hands the tap back to the map's default behaviour, which centres on the marker and
        // shows its info window.
        return false;

    }
}
