/*
 * Holds the logpoints from a server reply with its status flag, plus a map from string keys to
 * lists of logpoints. OnLogpointsLoadListener is the callback set for asynchronous loading.
 */
package fi.peltevel.kuuratablet.json.model;

import androidx.room.Ignore;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import fi.peltevel.kuuratablet.context.ContextInterface;
import fi.peltevel.kuuratablet.model.UserLogpoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Retrofit's model for List of LogpointList entities
 */
public class LogpointList {
    @Expose @SerializedName("status") public boolean status;
    @Expose @SerializedName("logpoints") public List<UserLogpoint> logpoints = new ArrayList<>();
    @Ignore public Map<String, List<UserLogpoint>> logpointLines = new HashMap<>();

    public List<UserLogpoint> getLogpoints() {
        return this.logpoints;
    }

    /**
     * Used to notify observers when asynchronous data loading from server is finished
     */
    public interface OnLogpointsLoadListener extends ContextInterface {
        void onLogpointsLoaded(LogpointList logpointList);
        void onLogpointsLoadingFailed();
        /**
         * Implementers must also supply a folder id here, on top of the ContextInterface methods
         * they inherit.
         */
        int retrieveFolderId();
    }
}
