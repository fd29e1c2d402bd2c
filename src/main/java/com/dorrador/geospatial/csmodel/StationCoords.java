/*
 * Extends Coords with a station value that is carried alongside the position.
 */
package com.dorrador.geospatial.csmodel;

import com.dorrador.geospatial.Coords;

public class StationCoords extends Coords {
    /**
     * Public and also exposed by getter and setter; it stays 0 unless a constructor or the setter
     * supplies it.
     */
    public double station;


    public StationCoords() {
    }

    public double getStation() {
        return station;
    }

    public void setStation(double station) {
        this.station = station;
    }

    @Override
    public String toString() {
        return "StationCoords{" + super.toString() +
                ", station=" + station +
                '}';
    }

    /**
     * Copies the coordinates only, so the station stays 0.
     */
    public StationCoords(Coords coords) {
        super(coords);
    }

    public StationCoords(Coords coords, double station){
        super(coords);
        this.station = station;
    }

    public StationCoords(double n, double e, double z) {
        super(n, e, z);
    }

}
