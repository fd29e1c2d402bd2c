package fi.peltevel.kuuratablet.json.model;

/**
 * Base Retrofit's model for POST response data from Kuura server
 */
public class PostResponse {
    /**
     * Success flag shared by all POST responses.
     */
    public boolean status;
}
