/*
 * Declares the server's HTTP endpoints for Retrofit, which builds the implementation and maps each
 * method to a request on its relative path. No path starts with a slash, so each is resolved
 * against the base URL's path, which Retrofit requires to end in a slash. The older calls return
 * RxJava Observables that send nothing until subscribed. The suspend calls run in a coroutine and,
 * unless they return Response, throw on a non-2xx status. Multipart fields arrive as RequestBody,
 * and a null part or query value is left out of the request.
 */
package fi.peltevel.kuuratablet.network

import fi.peltevel.kuuratablet.identity.ProjectInfoResponse
import fi.peltevel.kuuratablet.json.model.Folder
import fi.peltevel.kuuratablet.json.model.ImagesWrapper
import fi.peltevel.kuuratablet.json.model.KuuraAlignmentWrapper
import fi.peltevel.kuuratablet.json.model.KuuraPipeNetworkWrapper
import fi.peltevel.kuuratablet.json.model.LogpointList
import fi.peltevel.kuuratablet.json.model.MobileStation
import fi.peltevel.kuuratablet.json.model.Model
import fi.peltevel.kuuratablet.json.model.Project
import fi.peltevel.kuuratablet.json.model.ProjectCs
import fi.peltevel.kuuratablet.json.model.UserPosition
import fi.peltevel.kuuratablet.json.model.UserVehicle
import fi.peltevel.kuuratablet.json.model.VehicleWrapper
import fi.peltevel.kuuratablet.json.model.chat.ChatMessageList
import fi.peltevel.kuuratablet.json.model.mapmodel.FileOutlines
import fi.peltevel.kuuratablet.map.CustomBackgroundMapsProvider
import fi.peltevel.kuuratablet.map.drawing.AlignmentDrawing
import fi.peltevel.kuuratablet.map.location.ProjectCenter
import fi.peltevel.kuuratablet.model.CsrfToken
import fi.peltevel.kuuratablet.model.Login
import fi.peltevel.kuuratablet.model.MapTiles
import fi.peltevel.kuuratablet.model.ModelLists
import fi.peltevel.kuuratablet.model.ServerResponse
import fi.peltevel.kuuratablet.model.UploadedObjectResponse
import fi.peltevel.kuuratablet.model.file.FileRequest
import fi.peltevel.kuuratablet.model.lines.ModelLines

import io.reactivex.Observable

import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.HeaderMap
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface APIService {

	@GET("gmaps_tile_bounds.json")
	fun getMapTiles(@Query("layers") layer : String?, @Query("projectId") projectId : Int)
		: Observable<MapTiles>

	@GET("api/ajax_projects.json")
	fun getProjects() : Observable<List<Project>>

    /**
     * Coroutine twin of getProjects on the same endpoint; a failed status throws instead of
     * reaching an onError handler.
     */
    @GET("api/ajax_projects.json")
    suspend fun getProjectsSuspend() : List<Project>

	/**
	 * Response<Void> exposes only the status and headers; any body is discarded.
	 */
	@Multipart
	@POST("ajax_change_project.json")
	fun changeProject(@Part("projectId") projectId : RequestBody?) : Observable<Response<Void>>

	@GET("api/ajax_get_model.json")
	fun getModel(@Query("id") modelId: Int): Observable<Model>

	@GET("api/ajax_alignment.json")
	fun getAlignmentWrapper(@Query("id") modelId: Int): Observable<KuuraAlignmentWrapper>

	@GET
	suspend fun downloadHeightConversionFile(@Url heightConversionUrl : String = "")
		: Response<ResponseBody>

	/**
	 * Retrofit refuses a null path value, so callers must supply a project id even though the type
	 * allows null.
	 */
	@GET("1/project/{projectId}/cs.json")
	fun getProjectCs(@Path("projectId") projectId: Int?) : Observable<ProjectCs>

	@GET("api/ajax_main_alignment_id.json")
	fun getDefaultAlignmentId(@Query("projectId") projectId: Int) : Observable<AlignmentDrawing>

	@GET("user_vehicle.json")
	fun getUsersVehicle() : Observable<UserVehicle>

	/**
	 * Only the status is of use here, since Response<Void> drops the body.
	 */
	@GET("1/project/{projectId}/logProjectAccessEvent.json")
	fun logChanges(@Path("projectId") projectId: Int?): Observable<Response<Void>>

	@GET("ajax_nearest_alignment.json")
	fun getNearestAlignment(@Query("lat") lat: Double, @Query("lon") lon: Double, @Query("projectId") projectId: Int): Observable<AlignmentDrawing>

	@GET("api/mobile_station.json")
	fun getMobileStationForClick(@Query("lat") lat: Double, @Query("lon") lon: Double, @Query("id") alignmentId: Int): Observable<MobileStation>

	@GET("api/1/project/{projectId}/file_tree.json")
	fun getFileTree(@Path("projectId") projectId: Int?): Observable<Folder>

	/**
	 * Each map entry becomes a request header, and the FileRequest body is serialized by the
	 * configured converter.
	 */
	@POST("api/1/image/async-upload")
	suspend fun createImageFile(@Body fileReq: FileRequest, @HeaderMap csrf: Map<String, String>)
		: Response<ResponseBody>

	@POST("api/1/model/async-upload")
	suspend fun createReportFile(@Body fileReq: FileRequest, @HeaderMap csrf: Map<String, String>)
		: Response<ResponseBody>

	/**
	 * Uploads one file part with its folder, project, position, description and template; a null
	 * part is simply not sent, so for example lat and lon can be omitted.
	 */
	@Multipart
	@POST("api/1/file_folder/upload")
	fun postFile(@Part file: MultipartBody.Part?, @Part("folderId") folderId: RequestBody?, @Part("projectId") projectId: RequestBody?,
				 @Part("lat") lat: RequestBody?, @Part("lon") lon: RequestBody?, @Part("description") description: RequestBody?,
				 @Part("reportTemplateId") reportTemplateId : RequestBody?) : Observable<UploadedObjectResponse>

	/**
	 * Same upload as postFile, except that each entry of token is appended to the URL as a query
	 * parameter.
	 */
	@Multipart
	@POST("api/1/file_folder/upload")
	fun postFileCsrf(@Part file: MultipartBody.Part?, @Part("folderId") folderId: RequestBody?,
					 @Part("projectId") projectId: RequestBody?, @Part("lat") lat: RequestBody?,
					 @Part("lon") lon: RequestBody?, @Part("description") description: RequestBody?,
					 @Part("reportTemplateId") reportTemplateId: RequestBody?,
					 @QueryMap token: Map<String, String>?): Observable<UploadedObjectResponse>


	@Multipart
	@POST("ajax_post_image.json")
	fun uploadComment(@Part("lat") lat: RequestBody?,
					  @Part("lon") lon: RequestBody?,
					  @Part("accuracy") accuracy: RequestBody?,
					  @Part("altitude") altitude: RequestBody?,
					  @Part("heading") heading: RequestBody?,
					  @Part("description") description: RequestBody?,
					  @Part("exif_datetime") exifDatetime: RequestBody?,
					  @Part("projectId") projectID: RequestBody?,
					  @Part("folderId") folderID: RequestBody?,
					  @Part("alignmentId") alignmentId: RequestBody?,
					  @Part("alignmentName") alignmentName: RequestBody?,
					  @Part imageFile: MultipartBody.Part?): Observable<UploadedObjectResponse>

	/**
	 * A null header value is not sent, and a failed login surfaces as an exception because the
	 * return type is the parsed body rather than Response.
	 */
	@Multipart
	@POST("apilogin.json")
	suspend fun loginUser(@Header("X-Client-Name") clientName: String?, @Header("X-Client-Version") clientVersion: String?,
	                @Part("username") username: RequestBody?, @Part("password") password: RequestBody?) : Login

	@Multipart
	@POST("report")
	fun postUsersVehiclePosition(@Part("id") machineId: RequestBody?,
								 @Part("lat") lat: RequestBody?,
								 @Part("lon") lon: RequestBody?,
								 @Part("timestamp") timestamp: RequestBody?) : Observable<ServerResponse>

	@GET("1/project/{projectId}/images_with_creator.json")
	fun getImages(@Path("projectId") projectId: Int): Observable<ImagesWrapper>

	/**
	 * With folderId 7 the path becomes api/1/logpoint/folder_7.json.
	 */
	@GET("api/1/logpoint/folder_{folderId}.json")
	fun getLogpoints(@Path("folderId") folderId: Int): Observable<LogpointList>

	@GET("api/ajax_vehicles.json")
	fun getVehicles(@Query("projectId") projectId: Int): Observable<VehicleWrapper>

	@GET("ajax_nfcl_documents_in_project.json")
	fun getNfclForProject(@Query("projectId") projectId: Int?): Observable<ModelLists>

    /**
     * The absolute uploadUrl bypasses the base URL, and the file is sent as the raw PUT body;
     * Response<Unit> lets the caller check the status without parsing a body.
     */
    @PUT
    suspend fun uploadFile(
        @HeaderMap headers: Map<String, String>, @Url uploadUrl: String,
    @Body file: RequestBody
    ): Response<Unit>

	@Multipart
	@POST("api/1/logpoint/new.json")
	fun postLogpoint(@Part("n") n: RequestBody?,
					 @Part("e") e: RequestBody?,
					 @Part("z") z: RequestBody?,
					 @Part("geoid") geoId: RequestBody?,
					 @Part("pointNumber") pointNumber: RequestBody?,
					 @Part("pointName") pointName: RequestBody?,
					 @Part("code") code: RequestBody?,
					 @Part("linecode") linecode: RequestBody?,
					 @Part("folderId") folderId: RequestBody?,
					 @Part("type") type: RequestBody?,
					 @Part("alignmentId") alignmentId: RequestBody?,
					 @Part("pdop") pdop: RequestBody?,
					 @Part("hdop") hdop: RequestBody?,
					 @Part("vdop") vdop: RequestBody?,
					 @Part("timestamp") timestamp: RequestBody?,
					 @Part("surfaceCode") surfaceCode: RequestBody?,
					 @Part("stickHeight") stickHeight: RequestBody?,
					 @Part("lat") lat: RequestBody?,
					 @Part("lon") lon: RequestBody?,
					 @Part("modelId") modelId: RequestBody?
	) : Observable<UploadedObjectResponse>

	@Multipart
	@POST("logpoint_edit.json")
	fun editLogpoint(@Part("id") id: RequestBody?,
					 @Part("pointname") pointName: RequestBody?,
					 @Part("linecode") linecode: RequestBody?,
					 @Part("code") code: RequestBody?,
					 @Part("stickHeight") surfaceCode: RequestBody?, // surface code is sent under the stickHeight part
					 @Part("z") z: RequestBody?
	): Observable<ServerResponse>

	@GET("api/1/report-templates.json")
	fun getTemplates(@Query("projectId") projectId: Int?): Observable<ModelLists>

	/**
	 * With 20 and project 3 this requests chat/messages/latest/20.json?projectId=3.
	 */
	@GET("chat/messages/latest/{numberOfMessages}.json")
	suspend fun getNewMessages(@Path("numberOfMessages") numberOfMessages: Int, @Query("projectId") projectId: Int): ChatMessageList

	@Multipart
	@POST("chat/messages.json")
	fun postChatMessage(@Part("text") chatMessage: RequestBody?,
						@Part("timestamp") timeStamp: RequestBody?,
						@Part("projectId") projectId: RequestBody?): Observable<ServerResponse>


	@GET("api/1/app/csrf_token.json")
	fun getToken(): Observable<CsrfToken>

    /**
     * Coroutine twin of getToken on the same endpoint.
     */
    @GET("api/1/app/csrf_token.json")
    suspend fun getTokenSuspend(): CsrfToken

	/**
	 * Returns the raw body for the caller to parse; the Csrf variant below posts the same two
	 * fields as multipart parts and adds the token as query parameters.
	 */
	@GET("api/1/logpoint/counts_for_folders_and_models.json")
	fun getCountsForProjectFolders(@Query("folderIds") folderIds: String, @Query("projectId") projectId: String): Observable<Response<ResponseBody>>

	@Multipart
	@POST("api/1/logpoint/counts_for_folders_and_models.json")
	fun getCountsForProjectFoldersCsrf(@Part("folderIds") folderIds: RequestBody?, @Part("projectId") projectId: RequestBody?, @QueryMap token: Map<String, String>?): Observable<Response<ResponseBody>>

	@GET("api/1/file/{modelId}/model_pipe_networks.json")
	fun getPipeNetworkWrapper(@Path("modelId") modelId: Int): Observable<KuuraPipeNetworkWrapper>

	@GET("api/1/file/{modelId}/outlines.json")
	fun getModelOutlines(@Path("modelId") modelId: Int): Observable<FileOutlines>

    /**
     * alignmentId defaults to null, and a null query value is dropped, so a call without it sends
     * only lat, lon, elevation, projectId and modelId.
     */
    @GET("api/position.json")
	suspend fun getStationForLocation(
		@Query("lat") lat: Double,
		@Query("lon") lon: Double,
		@Query("elevation") elevation: Double,
		@Query("projectId") projectId: Int,
		@Query("modelId") modelId: Int,
		@Query("alignmentId") alignmentId: Int? = null
	): UserPosition

	/**
	 * A value that changes on every call makes each request URL distinct, which keeps HTTP caches
	 * from answering with an earlier response; passing null omits the parameter entirely.
	 */
	@GET("api/1/file/{modelId}/stringlines.json")
	fun getModelLines(@Path("modelId") modelId: Int?,
                       @Query("projectId") projectId: Int,
                       @Query("_") systemMillis: Long?): Observable<ModelLines>


	@GET("documents_with_geographic_point.json")
	fun getReports(@Query("projectId") projectId: Int, @Query("extension") extension: String?): Observable<ModelLists>

    /**
     * Wrapping the body in Response delivers a non-2xx answer to onNext with its status rather
     * than to onError, and the body stays a raw stream.
     */
    @GET("api/1/file/{id}/get")
    fun downloadFile(@Path("id") id: Int?): Observable<Response<ResponseBody>>

	/**
	 * With imageId 42 and imageType "x" the path is api/1/image/42_x.jpg, and the image bytes come
	 * back unconverted.
	 */
	@GET("api/1/image/{imageId}_{imageType}.jpg")
	suspend fun downloadImage(@Path("imageId") imageId: Int, @Path("imageType") imageType: String): Response<ResponseBody>

	@GET("api/1/report-template/{templateId}/file")
	fun downloadTemplate(@Path("templateId") id: Int?): Observable<Response<ResponseBody>>

    @GET("api/1/project/{projectId}/map_baselayers.json")
    fun getCustomMapProvider(@Path("projectId") projectId: Int?): Observable<CustomBackgroundMapsProvider>

    @GET("ajax_project_center_point.json")
    suspend fun getProjectCenter(@Query("projectId") projectId: Int): ProjectCenter

	/**
	 * Retrofit percent-encodes uuid before inserting it into the path.
	 */
	@GET("api/1/project/{uuid}")
	suspend fun getProjectInfo(@Path("uuid") uuid: String): ProjectInfoResponse
}
