package fi.peltevel.kuuratablet.json.model;

/**
 * Retrofit's model for a POST response to login request to Kuura server
 */
public class LoginResponse extends PostResponse {
    /**
     * True when the server accepted the login.
     */
    public boolean login;
}
