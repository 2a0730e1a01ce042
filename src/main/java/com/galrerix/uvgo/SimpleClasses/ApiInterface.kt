/*
 * Declares the single form-encoded POST to api.php that sends a method name, package name and app
 * version and returns raw response text.
 */
package com.galrerix.uvgo.SimpleClasses

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface ApiInterface {
    @FormUrlEncoded
    @POST("api.php?")
    fun getList(
        @Field("method_name") method_name: String,
        @Field("package_name") package_name: String,
        @Field("app_version") app_version: String
    ): Call<String>
}
