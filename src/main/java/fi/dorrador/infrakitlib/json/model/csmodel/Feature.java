/*
 * Describes a tree node with a code, a data string, a source string, string properties and child
 * features. Because features is a list of this same type, nodes nest recursively. Every field is
 * null until set.
 */
package fi.dorrador.infrakitlib.json.model.csmodel;

import java.util.List;
import java.util.Map;

public class Feature {

	private String code;
	/**
	 * Stored as an opaque string; nothing here parses it.
	 */
	private String data;
	/**
	 * Child nodes; null and empty both mean a leaf, so traversal must handle both.
	 */
	private List<Feature> features;
	private Map<String,String> props;
	private String source;

	public String getCode() {
		return this.code;
	}

	public String getData() {
		return this.data;
	}

	public List<Feature> getFeatures() {
		return this.features;
	}

	public Map<String,String> getProps() {
		return this.props;
	}

	public String getSource() {
		return this.source;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setData(String data) {
		this.data = data;
	}

	public void setFeatures(List<Feature> features) {
		this.features = features;
	}

	public void setProps(Map<String,String> props) {
		this.props = props;
	}

	public void setSource(String source) {
		this.source = source;
	}
}
