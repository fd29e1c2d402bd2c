package fi.dorrador.infrakitlib.json.model.csmodel;

/**
 * One paragraph of a text label.
 */
public class CsParagraph {

	/**
	 * Null until set.
	 */
	private String text;

	public String getText() {
		return this.text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
