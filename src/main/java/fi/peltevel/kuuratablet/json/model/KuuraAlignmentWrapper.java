package fi.peltevel.kuuratablet.json.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import fi.peltevel.kuuratablet.model.ServerResponse;

/**
 * Retrofit's model for a wrapper of the KuuraAlignment POST response data from Kuura server
 */
public class KuuraAlignmentWrapper extends ServerResponse {
    /**
     * Single alignment returned by the POST.
     */
    @Expose @SerializedName("alignment") private KuuraAlignment alignment;

    public KuuraAlignment getAlignment() {
        return alignment;
    }
}
