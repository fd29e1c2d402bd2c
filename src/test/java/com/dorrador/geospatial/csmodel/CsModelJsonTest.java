/*
 * Checks that a cs-model JSON document binds to CsModel through a plain Jackson ObjectMapper, and
 * that the bounds are taken over every kind of content in it. It also checks that a model built
 * empty has empty bounds.
 */
package com.dorrador.geospatial.csmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorrador.geospatial.CoordsBounds;
import com.dorrador.geospatial.TriangleMesh;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Test;

public class CsModelJsonTest {

    /**
     * Each extreme of the expected bounds comes from a different part: north 50 and west -20 from
     * the point, south -5 and the top z 13 from the road line, east 100 from the alignment. The
     * mesh, whose z lies between 9 and 11, sets no extreme. The key that no model field matches is
     * there to show that it does not stop the read.
     */
    private static final String JSON = "{"
            + "\"fileType\":\"LandXML\",\"props\":{\"name\":\"site\"},\"unknownField\":1,"
            + "\"alignments\":[{\"name\":\"A1\",\"breaklines\":[{\"coordinates\":["
            + "{\"n\":0,\"e\":0,\"z\":0,\"station\":0},{\"n\":0,\"e\":100,\"z\":0,\"station\":100}]}],"
            + "\"profile\":{\"pvis\":[{\"station\":0,\"height\":10},{\"station\":100,\"height\":20}]}}],"
            + "\"lineModels\":[{\"props\":{\"name\":\"road\"},\"breaklines\":[{\"coordinates\":["
            + "{\"n\":-5,\"e\":10,\"z\":12},{\"n\":5,\"e\":10,\"z\":13}]}]}],"
            + "\"pointsLayers\":[{\"name\":\"pts\",\"points\":[{\"n\":50,\"e\":-20,\"z\":8,\"pointNumber\":\"1\"}]}],"
            + "\"triangleMeshes\":[{\"props\":{\"name\":\"ground\"},"
            + "\"coordsMap\":{\"1\":{\"n\":0,\"e\":0,\"z\":9},\"2\":{\"n\":0,\"e\":10,\"z\":9.5},\"3\":{\"n\":10,\"e\":0,\"z\":11}},"
            + "\"faces\":[{\"i1\":1,\"i2\":2,\"i3\":3}]}]"
            + "}";

    // Job 3: read a cs-model JSON (alignment, line model, points layer, triangle mesh) and get its bounds.
    @Test
    public void readsModelAndGetsBounds() throws Exception {
        CsModel model = new ObjectMapper().readValue(JSON, CsModel.class);

        assertEquals("LandXML", model.getFileType());
        assertEquals(1, model.getAlignments().size());
        assertEquals("A1", model.getAlignments().get(0).getName());
        // Profile heights run linearly from 10 at station 0 to 20 at station 100, so station 50
        // gives 15.
        assertEquals(15.0, model.getAlignments().get(0).getStationHeight(50), 1e-9);
        assertEquals("1", model.getPointsLayers().get(0).getPoints().get(0).getPointNumber());
        TriangleMesh mesh = model.getTriangleMeshes().get(0);
        assertEquals(1, mesh.size());
        assertFalse(model.isEmpty());

        CoordsBounds b = model.getBounds();
        assertEquals(50, b.getN(), 1e-9);
        assertEquals(-5, b.getS(), 1e-9);
        assertEquals(100, b.getE(), 1e-9);
        assertEquals(-20, b.getW(), 1e-9);
        assertEquals(13, b.getZmax(), 1e-9);
        // The lowest z of 0 comes from the alignment breakline coordinates, not from the profile
        // heights of 10 to 20, so profile heights do not enter the bounds.
        assertEquals(0, b.getZmin(), 1e-9);
    }

    // Rule: a new model is empty and its bounds stay empty.
    @Test
    public void newModelIsEmptyWithEmptyBounds() {
        CsModel model = new CsModel("LandXML", "empty");
        assertTrue(model.isEmpty());
        assertTrue(model.getBounds().isEmpty());
    }
}
