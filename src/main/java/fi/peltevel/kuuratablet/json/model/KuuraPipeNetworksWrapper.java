package fi.peltevel.kuuratablet.json.model;

import java.util.List;

/**
 * Retrofit's model for the JSON from Kuura server
 */
public class KuuraPipeNetworksWrapper {
    private List<KuuraPipeNetwork> pipeNetworks;
    private boolean status;

    /**
     * Returns the pipeNetworks list; may be null when absent from the JSON.
     */
    public List<KuuraPipeNetwork> getNetworks() {
        return pipeNetworks;
    }
}
