/*
 * Fetches remote app settings for this package and its installed version, parses them into an
 * AppInfo stored in AppDelegate.packages, then tells a listener. The init block creates the
 * Retrofit service from APIClient's shared instance, so it exists before list() can run. list()
 * reads the version name and posts a form request. In the asynchronous callback it parses the
 * body's "appinfo" object field by field. The global is replaced and onResponse is called only
 * after every field parses; an HTTP error, a null body, a missing key, a non-numeric count or a
 * network failure leads to onFailed instead.
 */
package com.galrerix.uvgo.SimpleClasses

import android.content.Context
import android.content.pm.PackageManager
import com.galrerix.uvgo.AppDelegate
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ApiCall(val apilistner: onRefCallApi, val con: Context) {
    /**
     * Declared without an initializer because the init block at the bottom assigns it during
     * construction.
     */
    var apiServices: ApiInterface
    /**
     * Set by list() from the package info; if the lookup throws, the value it already held is sent
     * as app_version.
     */
    var version = ""

    fun list() {
        try {
            val pInfo = con.packageManager.getPackageInfo(con.packageName, 0)
            version = pInfo.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        val package_name = con.packageName.toString()
        val method_name = "app_settings"
        // enqueue runs the request off the calling thread, and on Android Retrofit delivers these
        // callbacks on the main thread.
        apiServices.getList(
            method_name, package_name, version
        ).enqueue(object : Callback<String?> {
            override fun onResponse(call: Call<String?>, response: Response<String?>) {


                try {
                    // isSuccessful is true only for 2xx status codes; any other status goes to
                    // onFailed without reading the body.
                    if (response.isSuccessful) {

                        if (response.body() != null) {
                            val s = response.body()!!.toString()

                            // Writes the whole raw response to standard output before parsing.
                            println(s)

                            // The JSONObject constructor and getJSONObject throw JSONException on
                            // malformed text or a missing "appinfo" key; the catch below turns
                            // that into onFailed.
                            val obj = JSONObject(s)
                            val objInfo: JSONObject = obj.getJSONObject("appinfo")


                            val admob_monetize_id_s = objInfo.getString("admob_monetize_id")


                            // Flags are read as text and converted with parseInt, so "1" and a
                            // JSON number 1 both give 1, while "1.5" or an empty value throws
                            // NumberFormatException and ends in onFailed.
                            val display_data_enable_i = Integer.parseInt(objInfo.getString("display_data_enable"))


                            val display_ad_enable_i = Integer.parseInt(objInfo.getString("display_ad_enable"))


                            val alternet_ad_enable_i = Integer.parseInt(objInfo.getString("alternet_ad_enable"))


                            val secondory_ad_enable_i = Integer.parseInt(objInfo.getString("secondory_ad_enable"))


                            val first_ad_type_i = Integer.parseInt(objInfo.getString("first_ad_type"))


                            val second_ad_type_i = Integer.parseInt(objInfo.getString("second_ad_type"))


                            val interestitial_ad_counter_i = Integer.parseInt(objInfo.getString("interestitial_ad_counter"))


                            val video_ad_counter_i = Integer.parseInt(objInfo.getString("video_ad_counter"))


                            val force_update_i = Integer.parseInt(objInfo.getString("force_update"))


                            val app_version_s = objInfo.getString("app_version")


                            val first_banner_enable_i = Integer.parseInt(objInfo.getString("first_banner_enable"))


                            val first_banner_id_s = objInfo.getString("first_banner_id")


                            val sec_banner_enable_i = Integer.parseInt(objInfo.getString("sec_banner_enable"))


                            val sec_banner_id_s = objInfo.getString("sec_banner_id")


                            val first_interestitial_enable_i = Integer.parseInt(objInfo.getString("first_interestitial_enable"))


                            val first_interstitial_id_s = objInfo.getString("first_interstitial_id")


                            val sec_interestitial_enable_i = Integer.parseInt(objInfo.getString("sec_interestitial_enable"))


                            val sec_interstitial_id_s = objInfo.getString("sec_interstitial_id")


                            val first_video_enable_i = Integer.parseInt(objInfo.getString("first_video_enable"))


                            val first_video_id_s = objInfo.getString("first_video_id")


                            val sec_video_enable_i = Integer.parseInt(objInfo.getString("sec_video_enable"))


                            val sec_video_id_s = objInfo.getString("sec_video_id")


                            val on_swipe_count_i = Integer.parseInt(objInfo.getString("on_swipe_count"))


                            val on_native_count_i = Integer.parseInt(objInfo.getString("on_native_count"))


                            val privacy_policy_url_s = objInfo.getString("privacy_policy_url")


                            val terms_usage_url_s = objInfo.getString("terms_usage_url")


                            val copyright_policy_url_s = objInfo.getString("copyright_policy_url")


                            val cookies_policy_s = objInfo.getString("cookies_policy")


                            val pp_for_younger_user_s = objInfo.getString("pp_for_younger_user")


                            val community_guideline_s = objInfo.getString("community_guideline")


                            val law_enforcement_s = objInfo.getString("law_enforcement")


                            // Unlike the fields above, this one uses getInt, which applies
                            // org.json's own numeric coercion instead of parseInt.
                            val download_tiktok = objInfo.getInt("downloadfromtiktok")


                            // AppInfo arguments are positional, so this order must match its
                            // constructor; the assignment happens only after every field parsed.
                            AppDelegate.packages = AppInfo(
                                admob_monetize_id_s,
                                display_data_enable_i,
                                display_ad_enable_i,
                                alternet_ad_enable_i,
                                secondory_ad_enable_i,
                                first_ad_type_i,
                                second_ad_type_i,
                                interestitial_ad_counter_i,
                                video_ad_counter_i,
                                force_update_i,
                                app_version_s,
                                first_banner_enable_i,
                                first_banner_id_s,
                                sec_banner_enable_i,
                                sec_banner_id_s,
                                first_interestitial_enable_i,
                                first_interstitial_id_s,
                                sec_interestitial_enable_i,
                                sec_interstitial_id_s,
                                first_video_enable_i,
                                first_video_id_s,
                                sec_video_enable_i,
                                sec_video_id_s,
                                on_swipe_count_i,
                                on_native_count_i,
                                privacy_policy_url_s,
                                terms_usage_url_s,
                                copyright_policy_url_s,
                                cookies_policy_s,
                                pp_for_younger_user_s,
                                community_guideline_s,
                                law_enforcement_s,
                                download_tiktok
                            )

                            // Passes an empty string; the parsed settings are read from
                            // AppDelegate.packages, not from this argument.
                            apilistner.onResponse("")
                        } else {
                            // Reached on a 2xx reply with no body; AppDelegate.packages keeps its
                            // previous value.
                            apilistner.onFailed()
                        }
                    } else {
                        apilistner.onFailed()
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                    apilistner.onFailed()
                }
            }

            // Called for network errors or when the request cannot be made or converted; no status
            // or body is available.
            override fun onFailure(call: Call<String?>, t: Throwable) {
                apilistner.onFailed()
            }
        })
    }

    /**
     * list() reports its result through this callback pair; success data travels through
     * AppDelegate.packages, not through the responce parameter.
     */
    interface onRefCallApi {
        fun onResponse(responce: String?)
        fun onFailed()
    }

    /**
     * Creates the Retrofit service proxy from the shared client, so every ApiCall reuses the same
     * base URL and converter.
     */
    init {
        apiServices = APIClient.getClient().create(ApiInterface::class.java)
    }
}
