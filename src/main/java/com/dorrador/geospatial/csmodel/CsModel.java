/*
 * Gathers everything read from one source file into a single model: typed lists of meshes, layers,
 * alignments, pipe networks, line models, points, drill plans, feature layers, structures, images,
 * tiles, geoid grids, codes and parse logs, plus a file type and a name prop. Callers fill it
 * through the add methods or replace whole lists through the setters. Consumers read the same live
 * lists back through the getters. getBounds and isEmpty are worked out again on each call from a
 * fixed subset of those lists, while sourceBounds and parserError hold only what the caller
 * stored.
 */
package com.dorrador.geospatial.csmodel;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.dorrador.geospatial.CoordsBounds;
import com.dorrador.geospatial.Geometry;
import com.dorrador.geospatial.PropsCoordsGeometry;
import com.dorrador.geospatial.TriangleMesh;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CsModel extends PropsCoordsGeometry implements Serializable {
    public static final long serialVersionUID = 6L;
    /**
     * Every list starts empty, so the add methods, getBounds and isEmpty can dereference them
     * without null checks; a setter given null removes that guarantee.
     */
    private LineTypes lineTypes = new LineTypes();
    private TriangleMeshes triangleMeshes = new TriangleMeshes();
    private MapLayers mapLayers = new MapLayers();
    private Alignments alignments = new Alignments();
    private PipeNetworks pipeNetworks = new PipeNetworks();
    private LineModels lineModels = new LineModels();
    private PointsLayers pointsLayers = new PointsLayers();
    private DrillPlans drillPlans = new DrillPlans();
    private FeatureLayers featureLayers = new FeatureLayers();
    private Structures structures = new Structures();
    private RasterImages rasterImages = new RasterImages();
    private MapTilesList mapTiles = new MapTilesList();
    private GeoidGrids geoidGrids = new GeoidGrids();
    private ParseLogs parseLogs = new ParseLogs();
    /**
     * Holds whatever setSourceBounds stored and is never recomputed; it is separate from
     * getBounds(), which rebuilds bounds from the content on each call.
     */
    private CoordsBounds sourceBounds = new CoordsBounds();
    private Codes codes = new Codes();
    /**
     * Set only from outside through setParserError; nothing in this class sets it to true or acts
     * on it.
     */
    private boolean parserError = false;

    /* Metadata */
    private String fileType;

    /**
     * Leaves fileType null and stores no name prop; only the two-argument constructor sets both.
     */
    @Deprecated
    public CsModel() {
    }

    public CsModel(String fileType, String name) {
        this.fileType = fileType;
        // The name lives in the inherited props map under the key "name", not in a field of its
        // own.
        setProp("name", name);
    }

    // ------------------ General methods ------------------ //

    public void addAlignment(Alignment alignment) {
        // Each add method appends to whichever list object the field holds at the time of the
        // call, so a list swapped in through a setter receives later additions.
        alignments.add(alignment);
    }

    public void addDrillPlan(DrillPlan drillPlan) {
        drillPlans.add(drillPlan);
    }

    public void addFeatureLayer(FeatureLayer featureLayer) {
        featureLayers.add(featureLayer);
    }

    public void addGeoidGrid(GeoidGrid geoidGrid) {
        geoidGrids.add(geoidGrid);
    }

    public void addLineModel(LineModel lineModel) {
        lineModels.add(lineModel);
    }

    public void addLineType(LineType lineType) {
        lineTypes.add(lineType);
    }

    public void addMapLayer(MapLayer mapLayer) {
        mapLayers.add(mapLayer);
    }

    public void addMapTiles(MapTiles mapTiles) {
        // The parameter shadows the field of the same name, so "this." is needed to reach the list
        // instead of the argument.
        this.mapTiles.add(mapTiles);
    }

    public void addParseLog(ParseLog parseLog) {
        parseLogs.add(parseLog);
    }

    public void addPipeNetwork(PipeNetwork pipeNetwork) {
        pipeNetworks.add(pipeNetwork);
    }

    public void addPointsLayer(PointsLayer pointsLayer) {
        pointsLayers.add(pointsLayer);
    }

    public void addRasterImage(RasterImage rasterImage) {
        rasterImages.add(rasterImage);
    }

    public void addTriangleMesh(TriangleMesh triangleMesh) {
        triangleMeshes.add(triangleMesh);
    }

    public Alignments getAlignments() {
        // Getters hand back the stored list itself, not a copy, so a caller that changes it
        // changes the model.
        return alignments;
    }

    @JsonIgnore
    @Override
    public CoordsBounds getBounds() {
        // A fresh CoordsBounds is extended with nine collections in turn. Geoid grids, structures,
        // map tiles, line types, codes and sourceBounds take no part, so they never widen the
        // result.
        CoordsBounds coordsBounds = new CoordsBounds();
        coordsBounds.extend(triangleMeshes);
        coordsBounds.extend(mapLayers);
        coordsBounds.extend(alignments);
        coordsBounds.extend(pipeNetworks);
        coordsBounds.extend(lineModels);
        coordsBounds.extend(pointsLayers);
        coordsBounds.extend(drillPlans);
        coordsBounds.extend(featureLayers);
        coordsBounds.extend(rasterImages);
        return coordsBounds;
    }

    public Codes getCodes() {
        return codes;
    }

    @JsonIgnore
    @Override
    public Geometry.Dimension getDimension() {
        // The model as a whole reports AREA whichever lists hold data.
        return Geometry.Dimension.AREA;
    }

    public DrillPlans getDrillPlans() {
        return drillPlans;
    }

    public FeatureLayers getFeatureLayers() {
        return featureLayers;
    }

    public String getFileType() {
        return fileType;
    }

    public GeoidGrids getGeoidGrids() {
        return geoidGrids;
    }

    public LineModels getLineModels() {
        return lineModels;
    }

    public LineTypes getLineTypes() {
        return lineTypes;
    }

    public MapLayers getMapLayers() {
        return mapLayers;
    }

    public MapTilesList getMapTiles() {
        return mapTiles;
    }

    public ParseLogs getParseLogs() {
        return parseLogs;
    }

    public PipeNetworks getPipeNetworks() {
        return pipeNetworks;
    }

    public PointsLayers getPointsLayers() {
        return pointsLayers;
    }

    public RasterImages getRasterImages() {
        return rasterImages;
    }

    public CoordsBounds getSourceBounds() {
        return sourceBounds;
    }

    public Structures getStructures() {
        return structures;
    }

    public TriangleMeshes getTriangleMeshes() {
        return triangleMeshes;
    }

    @JsonIgnore
    @Override
    public boolean isEmpty() {

        // Empty only when all nine listed lists are empty; geoid grids are tested by list size,
        // not per grid. Raster images, structures, map tiles, line types, codes and parse logs are
        // not checked, so a model holding only raster images reports empty here while getBounds
        // still extends over them.
        return triangleMeshes.isEmpty() &&
                mapLayers.isEmpty() &&
                alignments.isEmpty() &&
                pipeNetworks.isEmpty() &&
                lineModels.isEmpty() &&
                pointsLayers.isEmpty() &&
                drillPlans.isEmpty() &&
                featureLayers.isEmpty() &&
                geoidGrids.isEmpty();
    }

    public boolean isParserError() {
        return parserError;
    }

    // ------------------ Setter methods ------------------ //

    public void setAlignments(Alignments alignments) {
        // Each setter replaces the whole list object; a reference a caller kept to the old list no
        // longer affects the model.
        this.alignments = alignments;
    }

    public void setCodes(Codes codes) {
        this.codes = codes;
    }

    public void setDrillPlans(DrillPlans drillPlans) {
        this.drillPlans = drillPlans;
    }

    public void setFeatureLayers(FeatureLayers featureLayers) {
        this.featureLayers = featureLayers;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public void setGeoidGrids(GeoidGrids geoidGrids) {
        this.geoidGrids = geoidGrids;
    }

    public void setLineModels(LineModels lineModels) {
        this.lineModels = lineModels;
    }

    public void setLineTypes(LineTypes lineTypes) {
        this.lineTypes = lineTypes;
    }

    public void setMapLayers(MapLayers mapLayers) {
        this.mapLayers = mapLayers;
    }

    public void setMapTiles(MapTilesList mapTiles) {
        this.mapTiles = mapTiles;
    }

    public void setParseLogs(ParseLogs parseLogs) {
        this.parseLogs = parseLogs;
    }

    
    public void setParserError(boolean parserError) {
        this.parserError = parserError;
    }

    public void setPipeNetworks(PipeNetworks pipeNetworks) {
        this.pipeNetworks = pipeNetworks;
    }

    public void setPointsLayers(PointsLayers pointsLayers) {
        this.pointsLayers = pointsLayers;
    }

    public void setRasterImages(RasterImages rasterImages) {
        this.rasterImages = rasterImages;
    }

    public void setSourceBounds(CoordsBounds sourceBounds) {
        this.sourceBounds = sourceBounds;
    }

    public void setStructures(Structures structures) {
        this.structures = structures;
    }

    public void setTriangleMeshes(TriangleMeshes triangleMeshes) {
        this.triangleMeshes = triangleMeshes;
    }

    @JsonIgnore
    @Override
    public boolean isClosed() {
        return false;
    }
}
