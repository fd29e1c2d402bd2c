package fi.peltevel.coordinateutils.converter.common;

import com.dorrador.geospatial.Coords;

import java.io.Serializable;

/**
 * Two dimensional affine transform: n' = tn + a * n + b * e and e' = te + c * n + d * e. The
 * height is kept.
 */
public class AffineTransform implements Transform, Serializable {

	/** Version UID for Java serialization. */
	private static final long serialVersionUID = 1L;

	/**
	 * All six are final, so an instance never changes after construction.
	 */
	private final double tn;
	private final double te;
	private final double a;
	private final double b;
	private final double c;
	private final double d;

	/**
	 * @param tn north translation
	 * @param te east translation
	 * @param a  north coefficient of n
	 * @param b  north coefficient of e
	 * @param c  east coefficient of n
	 * @param d  east coefficient of e
	 */
	public AffineTransform(final double tn, final double te, final double a, final double b, final double c,
			final double d) {
		this.tn = tn;
		this.te = te;
		this.a = a;
		this.b = b;
		this.c = c;
		this.d = d;
	}

	@Override
	public Coords transform(final Coords coords) {
		// E.g. a = d = 1 and b = c = 0 move the point by (tn, te) only; the height passes through
		// unchanged.
		return new Coords(tn + a * coords.n + b * coords.e, te + c * coords.n + d * coords.e, coords.z);
	}
}
