// Stands in for com.google.android.gms.maps.CameraUpdate of play-services-maps: a camera move made by
// CameraUpdateFactory, applied by GoogleMap.moveCamera/animateCamera.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {

    interface Move {
        CameraPosition apply(CameraPosition current, GoogleMap map);
    }

    private final String description;
    private final Move move;

    CameraUpdate(String description, Move move) {
        this.description = description;
        this.move = move;
    }

    CameraPosition apply(CameraPosition current, GoogleMap map) {
        return move.apply(current, map);
    }

    @Override
    public String toString() {
        return "CameraUpdate{" + description + "}";
    }
}
