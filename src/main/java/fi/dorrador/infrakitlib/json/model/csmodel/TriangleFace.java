/*
 * Mutable face record of a triangle mesh: three int vertex keys, an optional boxed face index and
 * neighbour indices, and a visibility flag.
 */
package fi.dorrador.infrakitlib.json.model.csmodel;

/**
 * Indexed triangle: i1, i2 and i3 are keys into the mesh coordinate map; ajd1-3 are optional
 * neighbour indices.
 */
public class TriangleFace {

	/**
	 * Boxed like the ajd fields, so an absent value reads as null rather than 0.
	 */
	private Integer i;
	private Integer ajd1;
	private Integer ajd2;
	private Integer ajd3;
	/**
	 * Primitive ints default to 0, so an unset vertex key cannot be told apart from key 0.
	 */
	private int i1;
	private int i2;
	private int i3;
	/**
	 * A face is visible until setVisible(false) is called.
	 */
	private boolean visible = true;

	public Integer getAjd1() {
		return this.ajd1;
	}

	public Integer getAjd2() {
		return this.ajd2;
	}

	public Integer getAjd3() {
		return this.ajd3;
	}

	public Integer getI() {
		return this.i;
	}

	public int getI1() {
		return this.i1;
	}

	public int getI2() {
		return this.i2;
	}

	public int getI3() {
		return this.i3;
	}

	public boolean isVisible() {
		return this.visible;
	}

	public void setAjd1(Integer ajd1) {
		this.ajd1 = ajd1;
	}

	public void setAjd2(Integer ajd2) {
		this.ajd2 = ajd2;
	}

	public void setAjd3(Integer ajd3) {
		this.ajd3 = ajd3;
	}

	public void setI(Integer i) {
		this.i = i;
	}

	public void setI1(int i1) {
		this.i1 = i1;
	}

	public void setI2(int i2) {
		this.i2 = i2;
	}

	public void setI3(int i3) {
		this.i3 = i3;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}
}
