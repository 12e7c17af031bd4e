package notiz.signage.player.data.repository

import notiz.signage.player.BuildConfig
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.scalars.ScalarsConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface ApiService {
    /**
     * Posts {"version"}; the answer is {"update": Boolean, "url": the APK to install}.
     */
    @POST("api/updates")
    suspend fun getAppUpdates(@Body body: RequestBody): Response<String>

    /**
     * Tells the server that the screen with this identifier is alive.
     */
    @GET("api/screens/{mac}/ping")
    suspend fun joinScreen(@Path("mac") mac: String): ResponseBody
}

object RetrofitClient {
    /**
     * The system property signage.api.url points the app at another server; unset, it talks to
     * BuildConfig.BASE_URL.
     */
    val apiService: ApiService
        get() = Retrofit.Builder()
            .baseUrl(System.getProperty("signage.api.url", BuildConfig.BASE_URL))
            .addConverterFactory(ScalarsConverterFactory.create())
            .build()
            .create(ApiService::class.java)
}
