/*
 * A LineModel subtype whose named constructor always passes false as the second argument.
 */
package com.dorrador.geospatial.csmodel;

public class BreaklineLayer extends LineModel {
    @Deprecated
    public BreaklineLayer() {
    }

    public BreaklineLayer(final String name) {
        super(name, false);
    }
}
