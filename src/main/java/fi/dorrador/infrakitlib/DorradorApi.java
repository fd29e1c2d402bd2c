/*
 * Builds request paths and base URLs for the Dorrador API from string constants and static methods
 * that insert a project, model or cs id. Most GET paths end with an "_" query parameter set to the
 * current time in milliseconds, so two calls in different milliseconds give different URLs. The
 * POST and login paths carry no such parameter.
 */
package fi.dorrador.infrakitlib;

/**
 * Endpoint paths for the Dorrador API, relative to BASEURL or to the maps base URL.
 */
public class DorradorApi {
    public static final String DORRADOR_DOMAIN = "api.dorrador.com";
    public static final String DORRADOR_MAPS_DOMAIN = "maps.dorrador.com";
    public static final String KUURA_PATH = "/kuura";
    public static final String BASEURL = "https://" + DORRADOR_DOMAIN + KUURA_PATH;
    public static final String PROTOCOL = "https://";

    public static String getFolderTreePath(int projectId) {
        // With projectId 42 at time t this gives "/api/1/project/42/file_tree.json?_=t", and the
        // same shape holds for the project, file and logpoint paths below.
        return "/api/1/project/" + projectId + "/file_tree.json?_=" + System.currentTimeMillis();
    }

    public static String getProjectCSpath(int projectId) {
        return "/api/1/project/" + projectId + "/cs.json?_=" + System.currentTimeMillis();
    }

    public static String getModelAsJsonPath(int modelId) {
        return "/api/1/file/" + modelId + "/model.json?_=" + System.currentTimeMillis();
    }

    public static String getModelOutLinesPath(int modelId) {
        return "/api/1/file/" + modelId + "/outlines.json?_=" + System.currentTimeMillis();
    }

    public static String getModelPointsPath(int modelId) {
        return "/api/1/logpoint/model_" + modelId + ".json?_=" + System.currentTimeMillis();
    }

    public static String getBackgroundMapBoundsPath(int cs, int activeProjectId) {
        // The cs value is prefixed with "m_" to form the layers parameter, so cs 5 and project 7
        // give "layers=m_5&projectId=7&_=t".
        return "/gmaps_tile_bounds.json?layers=m_" + cs + "&projectId=" + activeProjectId  + "&_=" + System.currentTimeMillis();
    }

    public static String getPostLogpointPath() {
        return "/api/1/logpoint/new.json";
    }

    public static String getUserProjectsPath() {
        return "/api/ajax_projects.json?_=" + System.currentTimeMillis();
    }

    public static String getLoginPath() {
        return "/apilogin.json";
    }


    public static String getDorradorMapsBaseURl() {
        return PROTOCOL + DORRADOR_MAPS_DOMAIN + KUURA_PATH;
    }
}
