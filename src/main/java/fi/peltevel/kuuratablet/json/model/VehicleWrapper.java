package fi.peltevel.kuuratablet.json.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import fi.peltevel.kuuratablet.model.ServerResponse;

import java.util.List;

/**
 * JSON model of a server response that holds a list of vehicles.
 */

public class VehicleWrapper extends ServerResponse {

    @SerializedName("vehicles")
    @Expose
    private List<Vehicle> vehicles;

    /**
     * Null if the response had no "vehicles" key.
     */
    public List<Vehicle> getVehicles() {
        return vehicles;
    }

    /**
     * Listener classes for this model
     */
    public interface OnVehiclesLoadListener extends UserVehicle.VehicleNoInternetListener {
        void onVehiclesLoaded(List<Vehicle> vehicles);

        void onVehiclesLoadingFailed();
    }
}
