package fi.peltevel.kuuratablet.json.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import fi.peltevel.kuuratablet.model.ServerResponse;

import java.util.List;

/**
 * Retrofit's model for a wrapper of KuuraPipeNetwork POST response data from Kuura server
 */
public class KuuraPipeNetworkWrapper extends ServerResponse {
    /**
     * The JSON key "model" holds a list of networks.
     */
    @Expose @SerializedName("model") private List<KuuraPipeNetwork> model;

    public List<KuuraPipeNetwork> getModel() {
        return model;
    }
}
