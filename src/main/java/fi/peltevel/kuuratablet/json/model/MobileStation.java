/*
 * Holds one mobile station reply from the server, with coordinates and a station equation, plus a
 * listener for success or failure of loading it.
 */
package fi.peltevel.kuuratablet.json.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import fi.peltevel.kuuratablet.model.ServerResponse;

/**
 * Retrofit's model for a mobile station data from Kuura server
 */
public class MobileStation extends ServerResponse {
    @Expose @SerializedName("station") public double station;
    /**
     * Boxed Double, so z stays null when JSON has no value, while the primitive doubles fall back
     * to 0.0.
     */
    @Expose @SerializedName("z") public Double z;
    @Expose @SerializedName("lat") public double lat;
    @Expose @SerializedName("b") public double b;
    @Expose @SerializedName("lat2") public double lat2;
    @Expose @SerializedName("lon") public double lon;
    @Expose @SerializedName("lon2") public double lon2;
    @Expose @SerializedName("stationEquation") public String stationEquation;

    public interface OnMobileStationLoadedListener {
        void onMobileStationLoaded(MobileStation station);
        void onMobileStationLoadingFailed();
    }
}
