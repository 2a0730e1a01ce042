/*
 * Lazily builds and caches one Retrofit instance whose base URL comes from a system property, with
 * a scalars converter so responses arrive as raw strings for ApiCall.
 */
package com.galrerix.uvgo.SimpleClasses

import retrofit2.Retrofit
import retrofit2.converter.scalars.ScalarsConverterFactory

class APIClient {



    companion object
    {
        var retrofit: Retrofit? = null
          val baseURL = System.getProperty("uvgo.appinfo", "https://appinfo-server.example/appinfo/")

         fun getClient(): Retrofit
        {


            if (retrofit == null) {
                retrofit = Retrofit.Builder().baseUrl(baseURL)
                    .addConverterFactory(ScalarsConverterFactory.create()).build()
            }



            return retrofit!!
        }
    }
}
