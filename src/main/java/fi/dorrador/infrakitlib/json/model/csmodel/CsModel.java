/*
 * Root container that gathers one source's content: alignments, line models, line types, map
 * layers, pipe networks, point layers, triangle meshes, source bounds and a file type string.
 * Alignments and pipe networks are held as single objects, while the other collections are lists.
 * No field is initialised, so every getter returns null until its setter has run. Readers must
 * null-check each section before use. The setters store the given references as they are, without
 * copying or validating them.
 */
package fi.dorrador.infrakitlib.json.model.csmodel;

import java.util.List;

public class CsModel {

	/**
	 * Single wrapper object rather than a list; null when no alignments were set.
	 */
	private Alignments alignments;
	/**
	 * Free-form string; nothing here validates or interprets its value.
	 */
	private String fileType;
	private List<LineModel> lineModels;
	private List<LineType> lineTypes;
	private List<CsMapLayer> mapLayers;
	private PipeNetworks pipeNetworks;
	private List<CsPointsLayer> pointsLayers;
	/**
	 * Null until set; its six doubles default to 0.0 once a CoordsBounds exists.
	 */
	private CoordsBounds sourceBounds;
	private List<TriangleMesh> triangleMeshes;

	public Alignments getAlignments() {
		return this.alignments;
	}

	public String getFileType() {
		return this.fileType;
	}

	public List<LineModel> getLineModels() {
		return this.lineModels;
	}

	public List<LineType> getLineTypes() {
		return this.lineTypes;
	}

	public List<CsMapLayer> getMapLayers() {
		return this.mapLayers;
	}

	public PipeNetworks getPipeNetworks() {
		return this.pipeNetworks;
	}

	public List<CsPointsLayer> getPointsLayers() {
		return this.pointsLayers;
	}

	public CoordsBounds getSourceBounds() {
		return this.sourceBounds;
	}

	public List<TriangleMesh> getTriangleMeshes() {
		return this.triangleMeshes;
	}

	public void setAlignments(Alignments alignments) {
		this.alignments = alignments;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public void setLineModels(List<LineModel> lineModels) {
		this.lineModels = lineModels;
	}

	public void setLineTypes(List<LineType> lineTypes) {
		this.lineTypes = lineTypes;
	}

	public void setMapLayers(List<CsMapLayer> mapLayers) {
		this.mapLayers = mapLayers;
	}

	public void setPipeNetworks(PipeNetworks pipeNetworks) {
		this.pipeNetworks = pipeNetworks;
	}

	public void setPointsLayers(List<CsPointsLayer> pointsLayers) {
		this.pointsLayers = pointsLayers;
	}

	public void setSourceBounds(CoordsBounds sourceBounds) {
		this.sourceBounds = sourceBounds;
	}

	public void setTriangleMeshes(List<TriangleMesh> triangleMeshes) {
		this.triangleMeshes = triangleMeshes;
	}
}
