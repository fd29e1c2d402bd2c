package fi.peltevel.kuuratablet.json.model;

import java.util.List;

/**
 * Retrofit's model for the JSON from Kuura server
 */
public class KuuraAlignmentsWrapper {
    /**
     * Each entry groups the breaklines of one alignment.
     */
    private List<KuuraListAlignment> alignments;
    private boolean status;

    public List<KuuraListAlignment> getAlignments() {
        return alignments;
    }
}
