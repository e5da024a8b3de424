package app.http

import okhttp3.OkHttpClient

/** The builder of the app's OkHttp client. */
typealias ClientBuilder = OkHttpClient.Builder

/** The app's OkHttp client, built from its builder. */
fun HttpClient(builder: ClientBuilder): OkHttpClient = builder.build()
