/*
 * Extends Coords with a description, an optional elevation, a flow direction string and a
 * reference pipe string.
 */
package fi.dorrador.infrakitlib.json.model.csmodel;

/**
 * Inherits the three public double fields of Coords, so a struct is itself a point.
 */
public class Struct extends Coords {

	/**
	 * Public fields that also have accessors, so direct writes bypass the setters; the setters
	 * only assign.
	 */
	public String desc;
	/**
	 * Nullable Double separate from the inherited z; the two are never synced here.
	 */
	public Double elev;
	public String flowDir;

	/**
	 * Plain string; nothing here resolves it against a pipe list.
	 */
	public String refPipe;

	public String getDesc() {
		return this.desc;
	}

	public Double getElev() {
		return this.elev;
	}

	public String getFlowDir() {
		return this.flowDir;
	}

	public String getRefPipe() {
		return this.refPipe;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setElev(Double elev) {
		this.elev = elev;
	}

	public void setFlowDir(String flowDir) {
		this.flowDir = flowDir;
	}

	public void setRefPipe(String refPipe) {
		this.refPipe = refPipe;
	}
}
