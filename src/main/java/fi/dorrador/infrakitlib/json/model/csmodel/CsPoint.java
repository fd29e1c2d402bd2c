/*
 * Holds one point's identity and attributes: code, filename, point number, surface code, a string
 * property map, a timestamp and a validity flag. Values pass straight through getters and setters.
 * The map and the Date are stored and returned by reference, so a change to either object is
 * visible to every holder.
 */
package fi.dorrador.infrakitlib.json.model.csmodel;

import java.util.Date;
import java.util.Map;

public class CsPoint {

	private String code;
	private String filename;
	/**
	 * A String rather than a number, so values keep their exact text, including leading zeros or
	 * letters.
	 */
	private String pointNumber;
	/**
	 * Null until set; keys and values are both strings, so typed values need parsing by the
	 * caller.
	 */
	private Map<String,String> props;
	private String surfaceCode;
	/**
	 * java.util.Date is mutable, and the reference handed to setTimestamp is the one returned by
	 * getTimestamp.
	 */
	private Date timestamp;
	/**
	 * Defaults to false, so a point counts as invalid until setValid(true) is called.
	 */
	private boolean valid;

	public String getCode() {
		return this.code;
	}

	public String getFilename() {
		return this.filename;
	}

	public String getPointNumber() {
		return this.pointNumber;
	}

	public Map<String,String> getProps() {
		return this.props;
	}

	public String getSurfaceCode() {
		return this.surfaceCode;
	}

	public Date getTimestamp() {
		return this.timestamp;
	}

	public boolean isValid() {
		return this.valid;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public void setPointNumber(String pointNumber) {
		this.pointNumber = pointNumber;
	}

	public void setProps(Map<String,String> props) {
		this.props = props;
	}

	public void setSurfaceCode(String surfaceCode) {
		this.surfaceCode = surfaceCode;
	}

	public void setTimestamp(Date timestamp) {
		this.timestamp = timestamp;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}
}
