/*
 * Gson model of a server response that ties a vehicle id to a driver name and machine id. It also
 * holds listener interfaces that report whether loading it succeeded, failed, or ran into no
 * internet connection.
 */
package fi.peltevel.kuuratablet.json.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import fi.peltevel.kuuratablet.model.ServerResponse;

public class UserVehicle extends ServerResponse {

    @SerializedName("vehicleId")
    @Expose
    public int vehicleId;
    @SerializedName("driverName")
    @Expose
    public String driverName;
    @SerializedName("machineId")
    @Expose
    public String machineId;

    public interface VehicleNoInternetListener {
        void onVehiclesNoInternetException();
    }

    /**
     * Listener for loading and updating UserVehicle
     */
    public interface OnUsersVehicleLoadListener extends VehicleNoInternetListener {
        void onUsersVehicleLoaded(UserVehicle userVehicle);

        void onUsersVehicleLoadingFailed();
    }
}
