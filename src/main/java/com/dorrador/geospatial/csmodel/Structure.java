/*
 * A JSON-readable structure node with an id, a type and named properties inherited from Props. It
 * nests child structures recursively and refers to triangle meshes only by string references.
 * Unknown JSON properties are skipped when read.
 */
package com.dorrador.geospatial.csmodel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.dorrador.geospatial.Props;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Structure extends Props implements Serializable{
	public static final long serialVersionUID = 1L;

	private String id;
	private String type;
	/**
	 * A null child list is left out of JSON rather than written as null.
	 */
	@JsonInclude(JsonInclude.Include.NON_NULL)
	private List<Structure> structures = new ArrayList<>();
	private List<String> triangleMeshes = new ArrayList<>();


	public String getId() { return id; }

	public List<Structure> getStructures() { return structures; }

	public List<String> getTriangleMeshes() { return triangleMeshes; }

	public String getType() {
		return type;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setStructures(List<Structure> structures) {
		this.structures = structures;
	}

	public void setTriangleMeshes(List<String> triangleMeshes) {
		this.triangleMeshes = triangleMeshes;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Prints only the mesh count, so triangleMeshes must not be null here.
	 */
	@Override
	public String toString() {
		return "Structure{" +
				"id=" + id +
				", name=" + getNameProp() +
				", type=" + type +
				", triangleMeshes=" + triangleMeshes.size() +
				'}';
	}
}
