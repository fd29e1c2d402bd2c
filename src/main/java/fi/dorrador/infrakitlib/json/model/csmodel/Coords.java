/*
 * Plain point with three public double fields that are read and written directly.
 */
package fi.dorrador.infrakitlib.json.model.csmodel;

/**
 * Coordinates point
 */
public class Coords {

	/**
	 * Each field starts at 0.0, so an unset point cannot be told apart from one placed at zero;
	 * Struct inherits these fields.
	 */
	public double n = 0.0;
	public double e = 0.0;
	public double z = 0.0;
}
