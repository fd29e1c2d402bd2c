package fi.peltevel.kuuratablet.json.model;

import java.util.List;

/**
 * Class to hold breakline lists for Kuura alignments
 */
public class KuuraListAlignment {
    /**
     * The name field has no getter here.
     */
    private List<KuuraAlignment> breaklines;
    private String name;

    public List<KuuraAlignment> getBreaklines() {
        return breaklines;
    }
}
