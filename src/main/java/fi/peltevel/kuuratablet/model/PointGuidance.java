/*
 * Computes, for data binding, how far the user's current position is from a chosen guide point:
 * total distance, north and east offsets and elevation difference. setLocation stores the guide
 * point and setLocationMessage the latest position message. calculateGuidanceValues then measures
 * on the WGS84 ellipsoid and pushes each result through a setter that notifies bound views. The
 * getters format the stored doubles to two decimals with an "m" suffix.
 */
package fi.peltevel.kuuratablet.model;

import android.location.Location;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import fi.peltevel.kuuratablet.data.Settings;
import fi.peltevel.kuuratablet.message.LocationMessage;
import fi.peltevel.kuuratablet.util.Utils;

import org.gavaghan.geodesy.Ellipsoid;
import org.gavaghan.geodesy.GeodeticCalculator;
import org.gavaghan.geodesy.GeodeticCurve;
import org.gavaghan.geodesy.GlobalCoordinates;
import org.gavaghan.geodesy.GlobalPosition;
import org.jetbrains.annotations.NotNull;

public class PointGuidance extends BaseObservable {
    @Bindable
    @Expose
    @SerializedName("eDeltaToPoint")
    private double eDeltaToPoint;

    @Bindable
    @Expose
    @SerializedName("nDeltaToPoint")
    private double nDeltaToPoint;

    @Bindable
    @Expose
    @SerializedName("distanceToPoint")
    private double distanceToPoint;

    @Bindable
    @Expose
    @SerializedName("elevationDifference")
    private Double elevationDifference;

    @Bindable
    @Expose
    @SerializedName("isSet")
    private boolean isSet = false;

    @Expose
    @SerializedName("message")
    private LocationMessage message;
    @Expose
    @SerializedName("guidePoint")
    private Location guidePoint;

    public PointGuidance() {}

    /**
     * Does nothing until a guide point is set. The message must already be set, because its
     * location is read unconditionally.
     */
    public void calculateGuidanceValues() {
        if (guidePoint == null)
            return;

        Location currentLocation = message.getLocation();

        GeodeticCalculator geoCalc = new GeodeticCalculator();
        Ellipsoid reference = Ellipsoid.WGS84;

        // User latitude at the guide point's longitude, used for East-Delta
        GlobalCoordinates northLocation = new GlobalPosition(
                currentLocation.getLatitude(),
                guidePoint.getLongitude(),
                0.0);

        // This point and northLocation share the user's latitude, so the distance between them is
        // the east-west offset measured along that parallel.
        GlobalCoordinates southWestLocation = new GlobalPosition(
                currentLocation.getLatitude(),
                currentLocation.getLongitude(),
                0.0);

        // Guide point latitude at the user's longitude, used for North-Delta
        GlobalCoordinates northSouthLocation = new GlobalPosition(
                guidePoint.getLatitude(),
                currentLocation.getLongitude(),
                0.0);

        // userLocation and userLocation2 hold the same coordinates. All points use height 0, so
        // only horizontal distance is measured.
        GlobalCoordinates userLocation = new GlobalPosition(
                currentLocation.getLatitude(),
                currentLocation.getLongitude(),
                0.0);

        GlobalCoordinates guidePointLocation = new GlobalPosition(
                guidePoint.getLatitude(),
                guidePoint.getLongitude(),
                0.0);

        GlobalCoordinates userLocation2 = new GlobalPosition(
                currentLocation.getLatitude(),
                currentLocation.getLongitude(),
                0.0);

        // The ellipsoidal distance is the geodesic length between the two points, in metres.
        GeodeticCurve totalDistanceMeasurement = geoCalc.calculateGeodeticCurve(
                reference, guidePointLocation, userLocation2);
        setDistanceToPoint(distanceToPoint=(totalDistanceMeasurement.getEllipsoidalDistance()));

        // Runs only when the message has a converted altitude and the guide point has an altitude.
        // Otherwise the previous elevationDifference, possibly null, is kept.
        if (message.isAltConverted() && guidePoint.hasAltitude()) {
            setElevationDifference(message.getConvertedAlt() - guidePoint.getAltitude());
        }

        GeodeticCurve northDeltaMeasurement = geoCalc.calculateGeodeticCurve(
                reference, northSouthLocation, userLocation);

        GeodeticCurve eastDeltaMeasurement = geoCalc.calculateGeodeticCurve(
                reference, northLocation, southWestLocation);

        // Both distances are unsigned; the signs computed below give the direction.
        double eastDelta = eastDeltaMeasurement.getEllipsoidalDistance();
        double northDelta = northDeltaMeasurement.getEllipsoidalDistance();

        // Check if point is North or South of point
        int sign = userLocation.getLatitude() < northSouthLocation.getLatitude() ? -1 : 1;

        // Now check if East or West of point
        int signE = southWestLocation.getLongitude() < northLocation.getLongitude() ? -1 : 1;

        // The offsets give the user's position relative to the guide point. A user 12 m south and
        // 5 m west of it gets nDelta -12 and eDelta -5.
        setNDeltaToPoint(northDelta * sign);
        setEDeltaToPoint(eastDelta * signE);
    }

    public String getDistanceToPoint() {
        return Utils.Format.Companion.twoDecimals(distanceToPoint) + "m";
    }

    @Bindable
    public String getEDeltaToPoint() {
        return Utils.Format.Companion.twoDecimals(eDeltaToPoint) + "m";
    }

    /**
     * Returns null until an elevation difference has been computed. The Settings altitude
     * modifiers are subtracted when the value is formatted, not when it is stored, so a change to
     * them shows on the next read.
     */
    public String getElevationDifference() {
        if (elevationDifference == null)
            return null;

        return Utils.Format.Companion.twoDecimals(
                elevationDifference - Settings.Companion.getAltitudeModifiers())
                + "m";
    }

    public boolean getIsSet() {
        return isSet;
    }

    @Bindable
    public String getNDeltaToPoint() {
        return Utils.Format.Companion.twoDecimals(nDeltaToPoint) + "m";
    }

    /**
     * Each setter stores its value and notifies data binding with a fixed property id, so bound
     * views refresh.
     */
    public void setDistanceToPoint(double dist) {
        this.distanceToPoint = dist;
        notifyPropertyChanged(10);
    }

    public void setEDeltaToPoint(double eDelta) {
        this.eDeltaToPoint = eDelta;
        notifyPropertyChanged(11);
    }

    public void setElevationDifference(Double elevDiff) {
        this.elevationDifference = elevDiff;
        notifyPropertyChanged(14);
    }

    public void setIsSet(boolean isSet) {
        this.isSet = isSet;
        notifyPropertyChanged(22);
    }

    public void setLocation(@NotNull android.location.Location location) {
        this.guidePoint = location;
    }

    public void setLocationMessage(@NotNull LocationMessage message) {
        this.message = message;
    }

    public void setNDeltaToPoint(double nDelta) {
        this.nDeltaToPoint = nDelta;
        notifyPropertyChanged(36);
    }
}
