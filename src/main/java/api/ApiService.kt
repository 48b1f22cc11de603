/*
 * Declares one suspend Retrofit call that asks the server to add the caller to a group, given by
 * its id.
 */
package api

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Path

/**
 * Requests of the group chat screen that go to the messenger server outside MessengerApi: a join
 * request for a public group or channel (the join offer of a guest who opened an invite link).
 */
interface ApiService {

    /**
     * With encoded = true, groupId goes into the path without escaping, and the raw Response lets
     * the caller read the status code and the error itself.
     */
    @GET("/messenger/api/groups/join/{groupId}")
    @Headers("Content-Type: application/json", "Connection: close")
    suspend fun sendRequest(
        @Header("Authorization") validatedToken: String,
        @Path("groupId", encoded = true) groupId: String
    ): Response<Any>
}
