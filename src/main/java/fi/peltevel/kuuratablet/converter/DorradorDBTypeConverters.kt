/*
 * Converts values that Room cannot store directly into strings and back. Most of them go through
 * JSON using the Utils.General helpers, while Uri, File and Location use their own text forms.
 * Most types have a writer that accepts a possibly-null value and a reader that parses the stored
 * string. Through the two private helpers, a null single object is written as "" and a null
 * collection as "[]". Map lines, polygons and circles arrive as lists of an abstract parent type,
 * so their writers first sort the items into nested wrapper classes that hold one typed list per
 * concrete subclass. Those writers serialize only @Expose fields, and the matching readers rebuild
 * a flat list from the wrapper.
 */
package fi.peltevel.kuuratablet.converter

import android.location.Location
import android.net.Uri

import androidx.room.TypeConverter

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.PolylineOptions
import com.google.gson.GsonBuilder
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken

import fi.peltevel.kuuratablet.json.model.Folder
import fi.peltevel.kuuratablet.json.model.LayerCounts
import fi.peltevel.kuuratablet.json.model.Model
import fi.peltevel.kuuratablet.json.model.Organization
import fi.peltevel.kuuratablet.json.model.user.ApiUser
import fi.peltevel.kuuratablet.json.model.user.Role
import fi.peltevel.kuuratablet.map.CustomBackgroundMapsProvider
import fi.peltevel.kuuratablet.map.objects.AlignmentLine
import fi.peltevel.kuuratablet.map.objects.MapCircle
import fi.peltevel.kuuratablet.map.objects.MapLine
import fi.peltevel.kuuratablet.map.objects.MapPolygon
import fi.peltevel.kuuratablet.map.objects.OutlineLine
import fi.peltevel.kuuratablet.map.objects.OutlinePolygon
import fi.peltevel.kuuratablet.map.objects.PipeCircle
import fi.peltevel.kuuratablet.map.objects.PipeLine
import fi.peltevel.kuuratablet.map.shapes.ModelPolygonOptions
import fi.peltevel.kuuratablet.model.UserLogpoint
import fi.peltevel.kuuratablet.model.lines.ModelLines
import fi.peltevel.kuuratablet.model.lines.Point
import fi.peltevel.kuuratablet.util.Utils

import java.io.File

/**
 * Type converters for Room database.
 * These are used to convert data objects to database supported types.
 */
class DorradorDBTypeConverters {

    /* ---  UTILITIES  --- */
    private fun getJsonFromObject(obj: Any?): String {
        // Null is stored as an empty string rather than SQL NULL. The matching readers must handle
        // "" themselves.
        return obj?.let { Utils.General.serializeToJson(it) } ?: ""
    }

    /**
     * A null collection is written as the empty JSON array rather than "", so the stored text
     * stays valid list JSON for the matching list readers.
     */
    private fun getJsonFromList(obj: Collection<Any?>?): String {
        return obj?.let { Utils.General.serializeToJson(it) } ?: "[]"
    }

    /* ---  API USER --- */
    @TypeConverter
    fun apiUserToString(creator: ApiUser?): String {
        // A null user becomes "" through getJsonFromObject.
        return getJsonFromObject(creator)
    }

    @TypeConverter
    fun stringToApiUser(creator: String): ApiUser? {
        // A stored "" (a null user written by apiUserToString) reads back as null.
        return Utils.General.deserializeFromJson(creator, ApiUser::class.java)
    }

    /* ---  ARRAY OF MODELPOLYGONS --- */
    @TypeConverter
    fun arrayModelPolygonOptionsToString(arr: Array<ModelPolygonOptions>?): String {
        // Null and empty arrays are both stored as "[]"; the return inside let exits the whole
        // function, not just the lambda.
        return arr?.let {
            if (arr.isEmpty()) {
                return "[]"
            }
            // Starting from "[]" means that if serialization throws OutOfMemoryError, the catch
            // leaves the column holding an empty array instead of the polygons.
            var result = "[]"
            try {
                result = Utils.General.serializeToJson(arr)
            }catch (ex: OutOfMemoryError){}
            result
        } ?: "[]"
    }

    @TypeConverter
    fun stringToArrayModelPolygonOptions(jsonStr: String): Array<ModelPolygonOptions> {
        // The TypeToken carries the generic array type so that each JSON element is built as a
        // ModelPolygonOptions.
        val type = object : TypeToken<Array<ModelPolygonOptions>>() {}.type
        // The !! throws a NullPointerException if the parsed result is null.
        return Utils.General.deserializeFromJson(jsonStr, type)!!
    }

    /* ---  BASELAYER --- */
    @TypeConverter
    fun baseLayerToString(layer: CustomBackgroundMapsProvider.BaseLayer?): String {
        // A null layer is stored as "".
        return getJsonFromObject(layer)
    }

    @TypeConverter
    fun stringToBaseLayer(layerJson: String): CustomBackgroundMapsProvider.BaseLayer? {
        return Utils.General.deserializeFromJson(layerJson, CustomBackgroundMapsProvider.BaseLayer::class.java)
    }

    /* ---  BOUNDS --- */
    @TypeConverter
    fun boundsToString(bounds: Map<Int, List<List<Int>>>): String {
        // Gson writes the Int map keys as JSON object keys, so {1=[[0, 2]]} is stored as
        // {"1":[[0,2]]}.
        return getJsonFromObject(bounds)
    }

    @TypeConverter
    fun stringToBounds(boundsJson: String): Map<Int, List<List<Int>>> {
        // The TypeToken with Int keys lets the reader turn the string keys "1" back into Int 1.
        val type = object : TypeToken<Map<Int, List<List<Int>>>>() {}.type
        return Utils.General.deserializeFromJson(boundsJson, type)
    }

    /* ---  ANY CLASS --- */
    @TypeConverter
    fun classToString(anObject: Any?): String {
        // This writer accepts any value, including null (stored as ""), and has no matching reader
        // in this class.
        return getJsonFromObject(anObject)
    }

    /* ---  FILE --- */
    @TypeConverter
    fun fileToString(file: File?): String {
        // A null file is stored as the empty string.
        file ?: return ""
        // Resolving to the absolute file means a relative path is stored already resolved against
        // the process working directory.
        return file.absoluteFile.toString()
    }

    @TypeConverter
    fun stringToFile(fileStr: String): File {
        // The reader has no empty-string check, so a stored "" becomes a File with an empty path,
        // never null.
        return File(fileStr)
    }

    /* ---  INT ARRAY LIST --- */
    @TypeConverter
    fun intArrayListToString(list: ArrayList<Int>): String {
        // Unlike listIntToString, this writer passes an explicit list type to the serializer.
        val listType: java.lang.reflect.Type = object : TypeToken<ArrayList<Int>?>() {}.type
        val json = Utils.General.serializeToJson(list, listType)
        return json
    }

    @TypeConverter
    fun stringToIntArrayList(list: String): ArrayList<Int> {
        val listType: java.lang.reflect.Type = object : TypeToken<ArrayList<Int>?>() {}.type
        // The same ArrayList<Int> type token is used as on the write side, so both directions
        // agree on the element type.
        val arrayList = Utils.General.deserializeFromJson<ArrayList<Int>>(list, listType)
        return arrayList
    }

    /* ---  INT LIST --- */
    @TypeConverter
    fun listIntToString(list: List<Int>): String {
        // This list is serialized without a type token, while its reader below supplies one.
        return Utils.General.serializeToJson(list)
    }

    @TypeConverter
    fun stringToIntList(list: String): List<Int> {
        val listType: java.lang.reflect.Type = object : TypeToken<List<Int>?>() {}.type
        return Utils.General.deserializeFromJson<List<Int>>(list, listType)
    }

    /* ---  INT SET --- */
    @TypeConverter
    fun intSetToString(set: Set<Int>?): String {
        // A null set is stored as "[]".
        return getJsonFromList(set)

    }

    @TypeConverter
    fun stringToIntSet(setJson: String): Set<Int> {
        // Because the target type is a Set, duplicate numbers in the stored array collapse into
        // one element.
        val type = object : TypeToken<Set<Int>>() {}.type
        return Utils.General.deserializeFromJson(setJson, type)
    }

    /* ---  LATLNG --- */
    @TypeConverter
    fun latLngToString(latlng: LatLng?): String {
        // A null position is stored as "".
        return getJsonFromObject(latlng)
    }

    @TypeConverter
    fun stringToLatLng(latLng: String): LatLng? {
        return Utils.General.deserializeFromJson(latLng, LatLng::class.java)
    }

    /* ---  LAYER COUNTS --- */
    @TypeConverter
    fun stringToLayerCounts(layerCounts: String): LayerCounts? {
        // LayerCounts has a dedicated reader here but no dedicated writer.
        return Utils.General.deserializeFromJson(layerCounts, LayerCounts::class.java)
    }

    /* ---  LOCATION --- */
    @TypeConverter
    fun locationToString(location: Location?): String {
        // A null location becomes ""; otherwise the text form comes from
        // Utils.App.locationToString.
        return location?.let {
            Utils.App.locationToString(it)
        } ?: ""
    }

    @TypeConverter
    fun stringToLocation(location: String): Location? {
        // The empty check runs first, so a stored "" returns null without calling
        // Utils.App.stringToLocation.
        return if (location.isEmpty()) null else Utils.App.stringToLocation(location)
    }

    /* ---  LOGPOINT --- */
    @TypeConverter
    fun logpointToString(logpoint: UserLogpoint?): String {
        // A null logpoint is stored as "".
        return getJsonFromObject(logpoint)
    }

    @TypeConverter
    fun stringToLogpoint(logpoint: String): UserLogpoint? {
        // As with Location, "" is mapped to null here before any JSON parsing takes place.
        return if (logpoint.isEmpty()) null else Utils.General.deserializeFromJson(logpoint, UserLogpoint::class.java)
    }

    /* ---  MAP CIRCLE LIST --- */
    @TypeConverter
    fun mapCircleListToString(mapCircles: List<MapCircle<*>>): String {

        // The wrapper keeps only PipeCircle items; circles of any other subtype are dropped before
        // writing.
        val mapCircleWrapper = MapCircleWrapper()
        mapCircleWrapper.convertToMapLineWrapper(mapCircles)

        // With excludeFieldsWithoutExposeAnnotation, Gson writes only fields marked @Expose, both
        // on the wrapper and on the objects nested in its lists.
        val jsonData = GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .create()
                .toJson(mapCircleWrapper)

        return jsonData
    }

    @TypeConverter
    fun stringToMapCircle(mapCirclenWrapperJson: String): MutableList<MapCircle<*>> {
        // The JSON is read as a MapCircleWrapper and flattened back into one list by
        // exportMapLines.
        return Utils.General.deserializeFromJson(mapCirclenWrapperJson, MapCircleWrapper::class.java).exportMapLines()
    }

    /* ---  MAP LINE LIST --- */
    @TypeConverter
    fun mapLineListToString(mapLines: List<MapLine<*>>) : String {

        // Each line is sorted by its concrete type. For [PipeLine a, AlignmentLine b, PipeLine c],
        // pipes holds [a, c] and alignments holds [b].
        val mapLineWrapper = MapLineWrapper()
        mapLineWrapper.convertToMapLineWrapper(mapLines)

        // As with circles, only @Expose fields reach the stored JSON.
        val jsonData = GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .create()
                .toJson(mapLineWrapper)

        return jsonData

    }

    @TypeConverter
    fun stringToMapLine(mapWrapperJson: String): MutableList<MapLine<*>> {


        // The result is rebuilt in pipes, alignments, outlines order, so the earlier example reads
        // back as [a, c, b] and the original order across types is not kept.
        return Utils.General.deserializeFromJson(mapWrapperJson, MapLineWrapper::class.java).exportMapLines()

    }

    /* ---  MAP POLYGON LIST --- */
    @TypeConverter
    fun mapPolygonListToString(mapPolygons: List<MapPolygon<*>>) : String {

        // Only OutlinePolygon items survive this step; polygons of any other subtype are not
        // stored.
        val mapPolygonWrapper = MapPolygonWrapper()
        mapPolygonWrapper.convertToMapLineWrapper(mapPolygons)

        val jsonData = GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .create()
                .toJson(mapPolygonWrapper)

        return jsonData

    }

    @TypeConverter
    fun stringToMapPolygon(mapPolygonWrapperJson: String): MutableList<MapPolygon<*>> {

        // The polygon list is rebuilt from the wrapper's single outlines list.
        return Utils.General.deserializeFromJson(mapPolygonWrapperJson, MapPolygonWrapper::class.java).exportMapLines()

    }

    /* ---  MODEL --- */
    @TypeConverter
    fun modelToString(obj: Model?): String {
        // A null Model is written as "".
        return getJsonFromObject(obj)
    }

    @TypeConverter
    fun stringToModel(json: String): Model? {
        // A null Model written as "" reads back as null.
        return Utils.General.deserializeFromJson(json, Model::class.java)
    }

    /* ---  MODELLINES --- */
    @TypeConverter
    fun modelLinesToString(obj: ModelLines?): String {
        return getJsonFromObject(obj)
    }

    @TypeConverter
    fun stringToModelLines(json: String): ModelLines {
        // The !! throws if the stored JSON parses to null.
        return Utils.General.deserializeFromJson(json, ModelLines::class.java)!!
    }


    /* ---  MODEL LIST --- */
    @TypeConverter
    fun stringToModelList(list: String): List<Model> {
        // The reader asks for a list of nullable Model while returning List<Model>, and there is
        // no matching writer in this class.
        val listType: java.lang.reflect.Type =
                object : TypeToken<List<Model?>?>() {}.type
        return Utils.General.deserializeFromJson(list, listType)!!
    }

    /* ---  MODEL POLYGON OPTIONS LIST --- */
    @TypeConverter
    fun modelPolygonOptionsListToString(list: List<ModelPolygonOptions>?): String {
        // A null list is stored as "[]".
        return getJsonFromList(list)
    }


    @TypeConverter
    fun stringToModelPolygonOptionsList(listJson: String): MutableList<ModelPolygonOptions> {

        // A generic list type is needed so that the elements are parsed as ModelPolygonOptions.
        val listType: java.lang.reflect.Type = object : TypeToken<List<ModelPolygonOptions>?>() {}.type
        return Utils.General.deserializeFromJson(listJson, listType)!!

    }

    /* ---  MODEL POLYLINE OPTIONS LIST --- */
    @TypeConverter
    fun modelPolylineOptionsListToString(list: List<PolylineOptions>?): String {
        // PolylineOptions lists use the same rule: null is stored as "[]".
        return getJsonFromList(list)
    }

    @TypeConverter
    fun stringToModelPolylineOptionsList(listJson: String): MutableList<PolylineOptions> {

        val listType: java.lang.reflect.Type = object : TypeToken<List<PolylineOptions>?>() {}.type
        return Utils.General.deserializeFromJson(listJson, listType)!!

    }

    /* ---  ORGANIZATION --- */
    @TypeConverter
    fun organizationToString(organization: Organization?): String {
        // A null organization becomes "", which the reader below parses under !!.
        return getJsonFromObject(organization)
    }

    @TypeConverter
    fun stringToOrganization(organization: String): Organization {
        // The !! throws if parsing yields null.
        return Utils.General.deserializeFromJson(organization, Organization::class.java)!!
    }

    /* ---  POINT --- */
    @TypeConverter
    fun pointToString(geographicPoint: Point?): String {
        // A null point becomes "".
        return getJsonFromObject(geographicPoint)
    }

    @TypeConverter
    fun stringToPoint(gPoint: String): Point {
        // The !! makes a null parse result throw here rather than return null.
        return Utils.General.deserializeFromJson(gPoint, Point::class.java)!!
    }

    /* ---  POINT LIST --- */
    @TypeConverter
    fun pointListToString(list: List<Point>?): String {
        // A null point list is stored as "[]".
        return getJsonFromList(list)
    }

    @TypeConverter
    fun stringToPointList(listJson: String): MutableList<Point> {


        // The TypeToken keeps the Point element type for the parser.
        val listType: java.lang.reflect.Type = object : TypeToken<List<Point>?>() {}.type
        return Utils.General.deserializeFromJson(listJson, listType)!!

    }


    /* ---  ROLES --- */
    @TypeConverter
    fun roleListToString(roles: List<Role>): String {
        // Unlike the list helpers, this writer takes a non-null list, so it has no "[]" fallback.
        return Utils.General.serializeToJson(roles)
    }

    @TypeConverter
    fun stringToRoleList(roles: String): MutableList<Role> {
        val listType: java.lang.reflect.Type =
            object : TypeToken<List<Role>>() {}.type
        // The parsed value is returned as a MutableList<Role> without a null check.
        return Utils.General.deserializeFromJson<MutableList<Role>>(roles, listType)
    }

    /* ---  URI --- */
    @TypeConverter
    fun uriToString(uri: Uri?): String {
        // A null Uri is stored as "".
        return uri?.toString() ?: ""
    }

    @TypeConverter
    fun stringToUri(uriStr: String): Uri? {
        // There is no empty check here, so a stored "" is parsed into an empty Uri rather than
        // turned back into null.
        return Uri.parse(uriStr)
    }


    /* ---  FOLDER LIST --- */
    @TypeConverter
    fun stringToFolderList(list: String): List<Folder> {
        // The folder list has a reader but no writer in this class.
        val listType: java.lang.reflect.Type =
            object : TypeToken<List<Folder>?>() {}.type
        return Utils.General.deserializeFromJson(list, listType)!!
    }

    /* ---  WMS PARAM LIST --- */
    @TypeConverter
    fun wmsParamsToString(wmsParams: List<CustomBackgroundMapsProvider.WmsParam>): String {
        // The list is non-null here, yet it still goes through getJsonFromList.
        return getJsonFromList(wmsParams)
    }

    @TypeConverter
    fun stringToWmsParams(wmsParamsJson: String): MutableList<CustomBackgroundMapsProvider.WmsParam> {

        val listType: java.lang.reflect.Type =
            object : TypeToken<List<CustomBackgroundMapsProvider.WmsParam>>() {}.type
        // The list type token lets each element be parsed as a WmsParam.
        return Utils.General.deserializeFromJson(wmsParamsJson, listType)!!

    }

    /**
     * Groups map lines by their concrete type so they can be serialized with Gson.
     */
    class MapLineWrapper {

        @Expose
        @SerializedName("pipes")
        val pipes: MutableList<PipeLine> = mutableListOf()

        @Expose
        @SerializedName("alignments")
        val alignments: MutableList<AlignmentLine> = mutableListOf()

        @Expose
        @SerializedName("outlines")
        val outlines: MutableList<OutlineLine> = mutableListOf()

        /**
         * The when has no else branch, so a MapLine that is not one of the three listed subtypes
         * is silently skipped.
         */
        fun convertToMapLineWrapper(list: List<MapLine<*>>) {
            list.forEach { mapLine ->

                when (mapLine) {

                    is AlignmentLine -> {
                        alignments.add(mapLine)
                    }

                    is PipeLine -> {
                        pipes.add(mapLine)
                    }

                    is OutlineLine -> {
                        outlines.add(mapLine)
                    }

                }
            }
        }

        /**
         * The concatenation order is fixed: all pipes first, then alignments, then outlines.
         */
        fun exportMapLines(): MutableList<MapLine<*>> {

            val mapLineList: MutableList<MapLine<*>> = mutableListOf()

            // Iterate through pipes
            pipes.forEach { pipeline ->
                mapLineList.add(pipeline)
            }

            // Iterate through alignments
            alignments.forEach { alignment ->
                mapLineList.add(alignment)
            }

            // Iterate through outlines
            outlines.forEach { outline ->
                mapLineList.add(outline)
            }

            return mapLineList
        }

    }

    /**
     * Holds the polygon subtypes that are stored; at present there is only one list, for
     * OutlinePolygon.
     */
    class MapPolygonWrapper {

        @Expose
        @SerializedName("outlines")
        val outlines: MutableList<OutlinePolygon> = mutableListOf()

        /**
         * Despite its name, this method fills the polygon wrapper; any non-OutlinePolygon item is
         * ignored.
         */
        fun convertToMapLineWrapper(list: List<MapPolygon<*>>) {
            list.forEach { mapPolygon ->

                when (mapPolygon) {

                    is OutlinePolygon -> {
                        outlines.add(mapPolygon)
                    }

                }
            }
        }

        /**
         * Returns a new list each time it is called, so changing the result does not affect the
         * wrapper's outlines.
         */
        fun exportMapLines(): MutableList<MapPolygon<*>> {

            val mapPolygonList: MutableList<MapPolygon<*>> = mutableListOf()

            // Iterate through outlines
            outlines.forEach { mapPolygon ->
                mapPolygonList.add(mapPolygon)
            }

            return mapPolygonList
        }

    }

    /**
     * Holds the circle subtypes that are stored; only PipeCircle items are kept.
     */
    class MapCircleWrapper {

        @Expose
        @SerializedName("pipeCircles")
        val pipeCircles: MutableList<PipeCircle> = mutableListOf()

        /**
         * Circles of any type other than PipeCircle are not added and are lost when the list is
         * written.
         */
        fun convertToMapLineWrapper(list: List<MapCircle<*>>) {
            list.forEach { mapPolygon ->

                when (mapPolygon) {

                    is PipeCircle -> {
                        pipeCircles.add(mapPolygon)
                    }

                }
            }
        }

        /**
         * Each call builds a new list holding the pipe circles in their stored order.
         */
        fun exportMapLines(): MutableList<MapCircle<*>> {

            val mapCircleList: MutableList<MapCircle<*>> = mutableListOf()

            // Iterate through pipe circles
            pipeCircles.forEach { mapPolygon ->
                mapCircleList.add(mapPolygon)
            }

            return mapCircleList
        }

    }

}
