/*
 * Callbacks through which the map measuring tools report angle, distance and area results.
 */
package fi.peltevel.kuuratablet.view;

public interface MapToolView {
    void showDegreesResult(double degrees);
    void showGradiansResult(double gradians);
    void showTotalDistanceResult(double totalDistance);
    void showAreaCalculateResult(double sqAreaInterior);
}
