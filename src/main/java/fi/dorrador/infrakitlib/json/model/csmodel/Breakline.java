/*
 * Mutable polyline holder: an ordered coordinate list plus a string-to-string property map, each
 * replaced whole by its setter.
 */
package fi.dorrador.infrakitlib.json.model.csmodel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Polyline of coordinates with free-form properties; also used for pipes.
 */
public class Breakline {

	/**
	 * Starts as an empty list, so it is null only if setCoordinates is given null.
	 */
	private List<Coords> coordinates = new ArrayList<>();
	/**
	 * No default, so it stays null until setProps is called.
	 */
	private Map<String,String> props;

	public List<Coords> getCoordinates() {
		return this.coordinates;
	}

	public Map<String,String> getProps() {
		return this.props;
	}

	public void setCoordinates(List<Coords> coordinates) {
		this.coordinates = coordinates;
	}

	public void setProps(Map<String,String> props) {
		this.props = props;
	}
}
