/*
 * Declares Retrofit suspend calls that take their full address from each caller through @Url;
 * getData and rate also send ApiKey and VersionCode headers.
 */
package com.talbevio.freeproxy.custom.api

import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Url

interface ApiService {
    @GET
    suspend fun getData(@Url url: String, @Header("ApiKey") apiKey: String, @Header("VersionCode") version: String): DataString
    /**
     * Returns the raw response, so callers check the status and read the body themselves.
     */
    @GET
    suspend fun downloadFile(@Url fileUrl: String): Response<ResponseBody>

    @POST
    suspend fun rate(@Url url: String, @Body rate: Rate,  @Header("ApiKey") apiKey: String, @Header("VersionCode") version: String): Response<Unit>
}
