/*
 * A pipe network made of pipe lines (Breakline) and structures (Struct). Its name is stored as the
 * "name" property inherited from PropsCoordsGeometry rather than in a field of its own. The extent
 * and emptiness are derived from both lists, and those derived values are left out of JSON.
 */
package com.dorrador.geospatial.csmodel;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.dorrador.geospatial.Breakline;
import com.dorrador.geospatial.CoordsBounds;
import com.dorrador.geospatial.Geometry;
import com.dorrador.geospatial.PropsCoordsGeometry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PipeNetwork extends PropsCoordsGeometry implements Serializable {
    public static final long serialVersionUID = 1L;

    private List<Breakline> pipes = new ArrayList<>();
    private List<Struct> structs = new ArrayList<>();

    @Deprecated
    public PipeNetwork() {
    }

    /**
     * The name goes into the property map under the key "name"; no name field exists.
     */
    public PipeNetwork(String name) {
        setProp("name", name);
    }

    /**
     * No null check, unlike the add methods of MapLayer. Stored nulls are skipped by isEmpty.
     */
    public void addPipe(Breakline pipe) {
        pipes.add(pipe);
    }

    public void addStruct(Struct struct) {
        structs.add(struct);
    }

    /**
     * Extends a fresh CoordsBounds with the pipes and then the structures, recomputing it on each
     * call.
     */
    @JsonIgnore
    @Override
    public CoordsBounds getBounds() {
        CoordsBounds bounds = new CoordsBounds();
        bounds.extend(pipes);
        bounds.extend(structs);
        return bounds;
    }

    @JsonIgnore
    @Override
    public Geometry.Dimension getDimension() {
        return Geometry.Dimension.AREA;
    }

    public List<Breakline> getPipes() {
        return pipes;
    }

    public List<Struct> getStructs() {
        return structs;
    }

    @JsonIgnore
    @Override
    public boolean isClosed() {
        return false;
    }

    /**
     * Returns false at the first non-null, non-empty pipe or structure; returns true when both
     * lists are empty or hold only nulls and empty items.
     */
    @JsonIgnore
    @Override
    public boolean isEmpty() {
        if (!pipes.isEmpty()) {
            for (Breakline breakline : pipes) {
                if (breakline != null && !breakline.isEmpty()) {
                    return false;
                }
            }
        }
        if (!structs.isEmpty()) {
            for (Struct struct : structs) {
                if (struct != null && !struct.isEmpty()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Keeps the caller's list reference, not a copy; setStructs does the same.
     */
    public void setPipes(List<Breakline> pipes) {
        this.pipes = pipes;
    }

    public void setStructs(List<Struct> structs) {
        this.structs = structs;
    }

    @Override
    public String toString() {
        return "PipeNetwork{" + "props=" + getProps() + ", pipes=" + pipes + ", structs=" + structs + '}';
    }
}
