package fi.peltevel.kuuratablet.json.model;

import java.util.List;

/**
 * Retrofit's model for a Model list JSON from Kuura server
 */
public class ModelList {
    public boolean status;
    public List<Model> models;

    /**
     * Returns the models list, which is null when the JSON has no models key.
     */
    public List<Model> getTreeModelList() {
        return this.models;
    }

    @Override
    public String toString() {
        return "TreeModelList{" + "status=" + status +
                ", treeModelList=" + models + '}';
    }
}
