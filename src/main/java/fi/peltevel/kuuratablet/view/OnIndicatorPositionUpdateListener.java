/*
 * Marker interface that declares no methods at all.
 */
package fi.peltevel.kuuratablet.view;

public interface OnIndicatorPositionUpdateListener {
}
