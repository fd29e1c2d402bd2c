package fi.peltevel.coordinateutils.entity;

import java.io.Serializable;

/**
 * Integer index pair used as the key of lattice maps: i1 is the column (longitude) index and i2
 * the row (latitude) index.
 */
public class Pair implements Serializable {

	/** Version UID for Java serialization. */
	private static final long serialVersionUID = 1L;

	/** Column index. */
	public int i1;

	/** Row index. */
	public int i2;

	/**
	 * Fields are public and mutable; changing one while the pair is a map key loses the entry.
	 */
	public Pair(final int i1, final int i2) {
		this.i1 = i1;
		this.i2 = i2;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof Pair)) {
			return false;
		}
		final Pair other = (Pair) obj;
		return i1 == other.i1 && i2 == other.i2;
	}

	@Override
	public int hashCode() {
		// Equal pairs give equal hashes as map keys need; distinct pairs can collide, e.g. (0, 31)
		// and (1, 0) both give 31.
		return 31 * i1 + i2;
	}

	@Override
	public String toString() {
		return "Pair(" + i1 + ", " + i2 + ")";
	}
}
