/*
 * Carries two network flags: connection state and link speed.
 */
package fi.peltevel.kuuratablet.message;

public class NetworkMessage {
    public boolean connected;
    public boolean isFast;

}
