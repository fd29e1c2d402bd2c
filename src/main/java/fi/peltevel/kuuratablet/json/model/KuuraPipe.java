/*
 * Holds one pipe read from JSON: its ordered points and a map of string properties. Only the
 * points can be replaced afterwards, through setPoints; props has no setter.
 */
package fi.peltevel.kuuratablet.json.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import fi.peltevel.kuuratablet.model.lines.Point;

import java.util.List;
import java.util.Map;

/**
 * Retrofit's model for KuuraPipe JSON
 */
public class KuuraPipe {
    @Expose @SerializedName("points") private List<Point> points;
    @Expose @SerializedName("props") private Map<String, String> props;

    public List<Point> getPoints() {
        return points;
    }

    public Map<String, String> getProps() {
        return props;
    }

    /**
     * Sets points for pipe
     *
     * @param points
     */
    public void setPoints(List<Point> points) {
        this.points = points;
    }
}
