/*
 * Koin module that builds the app's singletons: an OkHttp client with two interceptors, a Retrofit
 * instance on top of it, the service interface, one Room-style database with its two DAOs, named
 * coroutine dispatchers, and the repositories. Koin resolves each `get()` by type (or by
 * qualifier), so these definitions depend on one another and on the declarations below. Each
 * `single` is built once and then shared.
 */
package com.tornevia.android.emoticon.di

import com.tornevia.android.emoticon.data.EmoticonDatabase
import com.tornevia.android.emoticon.domain.repository.EmoticonRepository
import com.tornevia.android.emoticon.domain.repository.LoginRepository
import com.tornevia.android.emoticon.domain.repository.UserPreferencesRepository
import com.tornevia.android.emoticon.network.ApiClient
import com.tornevia.android.emoticon.network.EmoticonService
import com.tornevia.android.emoticon.network.ResponseDecryptInterceptor
import kotlinx.coroutines.Dispatchers
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.koin.android.ext.koin.androidContext
import org.koin.core.qualifier.named
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

private const val BASE_URL = "https://backend.example/api/"
private const val BASE_URL_NAME = "BASE_URL"
private const val MAIN_DISPATCHER = "main_dispatcher"
private const val BACKGROUND_DISPATCHER = "background_dispatcher"

val applicationModule =
    module {
        // The qualifier lets a plain String be injected without clashing with any other String
        // binding.
        single(named(BASE_URL_NAME)) { BASE_URL }
        single { HttpLoggingInterceptor().apply { level = HttpLoggingInterceptor.Level.BODY } }
        single {
            // Application interceptors run in the order they are added, so the decrypt interceptor
            // is outermost and handles the response after the header interceptor returns it.
            OkHttpClient().newBuilder()
                .addInterceptor(ResponseDecryptInterceptor())
                // Adds the common headers to every request, keeping any existing Authorization value
                .addInterceptor(Interceptor { chain ->
                    val request = chain.request()
                    val token = request.header("Authorization") ?: ""
                    // `header()` replaces any existing value with the same name, so these fixed
                    // values override the caller's headers.
                    chain.proceed(request.newBuilder()
                        .header("content-type", "application/json")
                        .header("Emoticon", "enterprise")
                        .header("Platform", "android")
                        .header("Version", "1.4.2")
                        .header("Authorization", token).build())
                })
                .build()
        }
        single {
            // Retrofit requires a base URL ending in '/', which `BASE_URL` does.
            Retrofit.Builder()
                .baseUrl(get<String>(named(BASE_URL_NAME)))
                .addConverterFactory(GsonConverterFactory.create())
                .client(get())
                .build()
        }
        single { get<Retrofit>().create(EmoticonService::class.java) }
        single { ApiClient(get(), get()) }
        // Both dispatchers share a type, so the named qualifiers keep them apart.
        single(named(MAIN_DISPATCHER)) { Dispatchers.Main }
        single(named(BACKGROUND_DISPATCHER)) { Dispatchers.IO }
        single { EmoticonDatabase.create(androidContext()) }
        // Both DAOs come from the one shared database instance.
        single { get<EmoticonDatabase>().emoticonDao() }
        single { get<EmoticonDatabase>().remoteKeysDao() }
        // Repositories receive the IO dispatcher for their background work.
        single { EmoticonRepository(get(), get(named(BACKGROUND_DISPATCHER)), get(), get()) }
        single { UserPreferencesRepository(androidContext()) }
        single { LoginRepository(get(), get(named(BACKGROUND_DISPATCHER)), get()) }
    }
