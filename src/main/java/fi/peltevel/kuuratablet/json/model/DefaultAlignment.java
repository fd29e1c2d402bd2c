package fi.peltevel.kuuratablet.json.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import fi.peltevel.kuuratablet.model.ServerResponse;

/**
 * Retrofit's model for an alignment POST response data from Kuura server
 */
public class DefaultAlignment extends ServerResponse {
    // The id of the selected default alignment
    @Expose @SerializedName("id")
    public int id;
}
