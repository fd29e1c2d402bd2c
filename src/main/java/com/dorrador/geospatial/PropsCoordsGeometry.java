package com.dorrador.geospatial;

/**
 * Base class combining properties (see {@link Props}) with {@link CoordsGeometry}.
 */
public abstract class PropsCoordsGeometry extends Props implements CoordsGeometry {


}
