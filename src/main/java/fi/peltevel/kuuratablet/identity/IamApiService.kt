package fi.peltevel.kuuratablet.identity

import fi.peltevel.kuuratablet.json.model.user.Role
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * An interface for the Retrofit2 IAM endpoints
 *
 * @see RestClient
 */
interface IamApiService {

    /**
     * Queries the available project UUIDs based on the userId
     */
    @GET("authorization/available-projects-by-user")
    suspend fun getProjectIds(@Header("Authorization") authorization: String, @Query("userUuid") userId: String): List<String>

    /**
     * Gets an [IamToken] object while calling the login endpoint
     */
    @FormUrlEncoded
    @POST("auth/token")
    suspend fun login(@Field("username") username: String? = null, @Field("password") password: String? = null, @Field("refresh_token") refreshToken: String? = null, @Field("grant_type") grantType: String) : IamToken

    /**
     * Gets the [Role]s of the specified user
     */
    @GET("user/{uuid}/roles")
    suspend fun getUserRole(@Header("Authorization") authorization: String, @Path("uuid") userId: String): List<Role>
}
