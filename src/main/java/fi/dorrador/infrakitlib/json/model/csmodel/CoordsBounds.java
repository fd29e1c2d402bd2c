/*
 * Holds a box as six public doubles that default to 0.0, with no check that any pair is ordered.
 */
package fi.dorrador.infrakitlib.json.model.csmodel;

public class CoordsBounds {

	private boolean empty;
	/**
	 * Written directly with no accessor, so nothing keeps a minimum below its maximum.
	 */
	public double n;
	public double s;
	public double e;
	public double w;
	public double zmax;
	public double zmin;
}
