/*
 * Gson model of a server response whose outlines field carries a single KuuraMapOutline.
 */
package fi.peltevel.kuuratablet.json.model.mapmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import fi.peltevel.kuuratablet.model.ServerResponse;

public class FileOutlines extends ServerResponse {

    @SerializedName("outlines")
    @Expose
    public KuuraMapOutline outlines;
}
