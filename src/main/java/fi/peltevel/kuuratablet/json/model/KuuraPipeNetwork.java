package fi.peltevel.kuuratablet.json.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Model class for KuuraPipeNetwork
 */
public class KuuraPipeNetwork {
    /**
     * Starts as an empty list from the no-argument constructor; structs stays null until set or
     * parsed.
     */
    @Expose @SerializedName("pipes") private List<KuuraPipe> pipes;
    @Expose @SerializedName("structs") private List<KuuraStruct> structs;

    public KuuraPipeNetwork() {
        this.pipes = new ArrayList<>();
    }

    public List<KuuraPipe> getPipes() {
        return pipes;
    }

    public List<KuuraStruct> getStructs() {
        return structs;
    }

    /**
     * Sets pipes for the pipe network
     *
     * @param pipes
     */
    public void setPipes(List<KuuraPipe> pipes) {
        this.pipes = pipes;
    }

    /**
     * Sets structs for the pipe network
     *
     * @param structs
     */
    public void setStructs(List<KuuraStruct> structs) {
        this.structs = structs;
    }

    /**
     * structs is left null with this constructor.
     */
    public KuuraPipeNetwork(List<KuuraPipe> pipes) {
        this.pipes = pipes;
    }
}
