/*
 * A line model that always passes true as its second argument to LineModel.
 */
package com.dorrador.geospatial.csmodel;

public class StringlineModel extends LineModel {

	@Deprecated
	public StringlineModel() {
	}

	public StringlineModel(String name) {
		super(name, true);
	}


}
