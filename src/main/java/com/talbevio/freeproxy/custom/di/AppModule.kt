/*
 * Supplies Hilt with one Retrofit and one ApiService for the whole app. Every request first passes
 * through an interceptor that checks the active network. If the network lacks internet capability,
 * the interceptor throws NoConnectivityException, so the call fails as an IOException before any
 * connection is tried. getMessage later turns that exception into the no-connection text.
 */
package com.talbevio.freeproxy.custom.di

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.talbevio.freeproxy.custom.api.ApiService
import com.talbevio.freeproxy.custom.util.NoConnectivityException
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object AppModule {

    @Provides
    @Singleton
    fun provideRetrofit(@ApplicationContext context: Context): Retrofit {
        // Connect and read each time out after 30 seconds, and a timeout surfaces to callers as
        // SocketTimeoutException.
        val client = OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .addInterceptor { chain ->
                // Every call names its full URL, so the base URL below is never reached.
                if (!isOnline(context)) throw NoConnectivityException()
                chain.proceed(chain.request())
            }
            .build()
        return Retrofit.Builder()
            .baseUrl("http://localhost/")
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    @Provides
    @Singleton
    fun provideApiService(retrofit: Retrofit): ApiService = retrofit.create(ApiService::class.java)

    private fun isOnline(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // No active network, or one with no capabilities known to the system, counts as offline.
        // The internet capability only means the network claims internet access, not that access
        // was validated.
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }
}
