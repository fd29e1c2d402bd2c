/*
 * Turns parsed model data (alignments, string lines, pipe networks and map outlines) into map
 * drawing objects, and builds a text snippet from a file name and its properties. Each static
 * method reads its input, tags every object it creates with the given lineId and returns new
 * lists, so the methods share no state and can be called in any order. Outline conversion merges
 * the solid polylines of each layer into one polygon with holes.
 */
package fi.peltevel.kuuratablet.util;

import com.google.android.gms.maps.model.LatLng;

import fi.peltevel.kuuratablet.json.model.KuuraAlignment;
import fi.peltevel.kuuratablet.json.model.KuuraAlignmentWrapper;
import fi.peltevel.kuuratablet.json.model.KuuraPipe;
import fi.peltevel.kuuratablet.json.model.KuuraPipeNetwork;
import fi.peltevel.kuuratablet.json.model.KuuraPipeNetworkWrapper;
import fi.peltevel.kuuratablet.json.model.KuuraStruct;
import fi.peltevel.kuuratablet.json.model.Polyline;
import fi.peltevel.kuuratablet.json.model.mapmodel.KuuraMapOutline;
import fi.peltevel.kuuratablet.json.model.mapmodel.Layer;
import fi.peltevel.kuuratablet.json.model.mapmodel.Polygon;
import fi.peltevel.kuuratablet.map.objects.AlignmentLine;
import fi.peltevel.kuuratablet.map.objects.MapLine;
import fi.peltevel.kuuratablet.map.objects.ModelLine;
import fi.peltevel.kuuratablet.map.objects.OutlineLine;
import fi.peltevel.kuuratablet.map.objects.OutlinePolygon;
import fi.peltevel.kuuratablet.map.objects.PipeCircle;
import fi.peltevel.kuuratablet.map.objects.PipeLine;
import fi.peltevel.kuuratablet.model.lines.Point;
import fi.peltevel.kuuratablet.model.lines.Stringline;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

public class ModelUtils {

    /**
     * Stroke widths for lines; the selected width is twice the default.
     */
    public static final float LINE_WIDTH = 1.5f;

    public static final float SELECTED_LINE_WIDTH = 3f;

    /**
     * Builds "File name: x" followed by one "key: value" line per property, in the map's iteration
     * order, each ending in a newline. For example, "a.xml" with {depth=2} gives "File name:
     * a.xml\ndepth: 2\n". A null map gives only the first line.
     */
    public static String getFilledSnippet(String shortFileName, Map<String, String> properties) {
        StringBuilder shortClickBuilder = new StringBuilder();
        shortClickBuilder.append("File name: ");
        shortClickBuilder.append(shortFileName);
        shortClickBuilder.append("\n");
        if (properties != null) {
            for (Map.Entry<String, String> entry : properties.entrySet()) {
                shortClickBuilder.append(entry.getKey());
                shortClickBuilder.append(": ");
                shortClickBuilder.append(entry.getValue());
                shortClickBuilder.append("\n");
            }
        }
        return shortClickBuilder.toString();
    }

    /**
     * Sums (lat2 - lat1) * (lon2 + lon1) over every edge, starting with the edge from the last
     * point to the first. For (0,0),(0,1),(1,1),(1,0) the edge sums are 0, 0, 2 and 0, so the
     * total is 2 and the result is false. An empty list sums to 0 and returns true.
     */
    private static boolean isClockwise(List<LatLng> polygonPoints) {
        int nrOfPoints = polygonPoints.size();
        double sum = 0.0;
        LatLng point1, point2;
        // With no points the loop never runs, so the null start point is never dereferenced.
        if (nrOfPoints > 0) {
            point1 = polygonPoints.get(nrOfPoints - 1);
        } else {
            point1 = null;
        }
        for (int i = 0; i < nrOfPoints; i++) {
            point2 = polygonPoints.get(i);
            sum += (point2.latitude - point1.latitude) * (point2.longitude + point1.longitude);
            point1 = point2;
        }
        return sum <= 0.0;
    }

    /**
     * Returns null when the wrapper holds no alignment; the wrapper itself must not be null.
     */
    @Nullable
    public static AlignmentLine makeAlignmentFromWrapper(KuuraAlignmentWrapper userAlignment) {
        KuuraAlignment kuuraMapAlignment = userAlignment.getAlignment();
        if (kuuraMapAlignment == null) {
            return null;
        }
        return new AlignmentLine(kuuraMapAlignment);
    }

    /**
     * Skips null entries, and every ModelLine gets the same lineId.
     */
    public static List<MapLine<?>> makeMapLinesFromStringlines(List<Stringline> newLines, String lineId) {
        List<MapLine<?>> listOfLines = new ArrayList<>();
        for (Stringline line : newLines) {
            if (line != null) {
                listOfLines.add(new ModelLine(line, lineId));
            }
        }
        return listOfLines;
    }

    /**
     * Flattens the pipes of all networks into one list in order; the model and pipe lists are
     * dereferenced without null checks.
     */
    public static List<PipeLine> makePipeNetworkLinesFromWrapper(KuuraPipeNetworkWrapper wrapper, String lineId) {
        List<PipeLine> newLines = new ArrayList<>();
        List<KuuraPipeNetwork> networks = wrapper.getModel();
        for (KuuraPipeNetwork network : networks) {
            List<KuuraPipe> pipes = network.getPipes();
            for (KuuraPipe pipe : pipes) {
                newLines.add(new PipeLine(pipe, lineId));
            }
        }
        return newLines;
    }

    /**
     * If any network has no struct list, the whole result is null and circles already built from
     * earlier networks are dropped, so callers must handle null.
     */
    public static List<PipeCircle> makePipeNetworkStructsFromWrapper(KuuraPipeNetworkWrapper wrapper, String lineId) {
        List<PipeCircle> newCircles = new ArrayList<>();
        List<KuuraPipeNetwork> networks = wrapper.getModel();
        for (KuuraPipeNetwork network : networks) {
            if (network.getStructs() == null) {
                return null;
            }
            for (KuuraStruct struct : network.getStructs()) {
                newCircles.add(new PipeCircle(struct, lineId));
            }
        }
        return newCircles;
    }


    /**
     * In each layer, the first solid polyline becomes a polygon's outer boundary, later solid ones
     * become its inner loops, and non-solid ones become OutlineLines. For a layer with solid A,
     * dashed B and solid C, this gives one polygon (outer A, hole C) and one line (B). The layer's
     * own polygons are added after it.
     */
    public static Utils.Result2<List<OutlineLine>, List<OutlinePolygon>> makePolygonFromOutlines(KuuraMapOutline outlines, String lineId) {
        List<OutlineLine> newLines = new ArrayList<>();
        List<OutlinePolygon> newPolygons = new ArrayList<>();
        List<Layer> newMapLayers = outlines.getLayers();
        for (Layer layer : newMapLayers) {
            Polygon building = null;
            for (Polyline polyline : layer.getPolylines()) {
                if (polyline.getSolid()) {
                    if (building == null) {
                        building = new Polygon();
                        building.setPoints(polyline.getPoints());
                        building.setLayerName(layer.getName());
                    } else {
                        // Add inner loops if necessary
                        List<Point> innerLoop = polyline.getPoints();
                        if (building.getInnerLoops() != null) {
                            building.getInnerLoops().add(innerLoop);
                        } else {
                            // The inner loop list is created on the first extra solid polyline.
                            List<List<Point>> innerLoops = new ArrayList<>();
                            innerLoops.add(innerLoop);
                            building.setInnerLoops(innerLoops);
                        }
                    }
                } else {
                    newLines.add(new OutlineLine(polyline, lineId));
                }
            }
            if (building != null) {
                newPolygons.add(new OutlinePolygon(building));
            }
            if (layer.getPolygons() != null) {
                for (Polygon newPolygon : layer.getPolygons()) {
                    // Polygons keep their own layer name when the layer has none.
                    if (layer.getName() != null) {
                        newPolygon.setLayerName(layer.getName());
                    }
                    newPolygons.add(new OutlinePolygon(newPolygon));
                }
            }
        }
        // Lines come first and polygons second in the result.
        return new Utils.Result2<>(newLines, newPolygons);
    }
}
