/*
 * Pairs a status flag with a list of Logpoint records; the list stays null until assigned.
 */
package fi.dorrador.infrakitlib.json.model;

import java.util.List;

public class LogpointList {
    public boolean status;
    public List<Logpoint> logpoints;
}
