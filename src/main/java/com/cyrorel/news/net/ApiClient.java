/*
 * Lazily builds, once, the Retrofit service that every NewsRepository request goes through. It
 * uses an OkHttp client with body logging, a header interceptor adding the common headers from
 * ApiUrls, 20-second timeouts and a disk cache, plus Gson conversion and RxJava 2 call adaptation.
 * When the class loads, it also gets the platform's default X509 trust manager and uses it to set
 * up a TLS SSLContext.
 */
package com.cyrorel.news.net;

import com.cyrorel.news.application.MyApp;
import com.cyrorel.news.api.NewsApi;

import okhttp3.Response;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

import java.io.File;
import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Provides the API client.
 *
 */
public class ApiClient {
    private static final int CONNECT_TIMEOUT_MS = 5000;
    private static NewsApi apiService;

    /**
     * The platform's default X509 trust manager. It is built before
     * the static block below, which depends on it.
     */
    private static final X509TrustManager defaultTrustManager = platformTrustManager();

    private static HostnameVerifier defaultHostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

    /**
     * A null KeyStore makes the factory use the platform's default trust store. The first
     * X509TrustManager it offers is returned, and a lookup failure or a missing one throws
     * IllegalStateException, which during class loading shows up as ExceptionInInitializerError.
     */
    private static X509TrustManager platformTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager tm : factory.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    return (X509TrustManager) tm;
                }
            }
        } catch (NoSuchAlgorithmException | KeyStoreException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("No X509TrustManager available");
    }

    private static SSLContext sslContext;

    static {
        try {
            // A failure here is only printed, and the class still loads.
            sslContext = SSLContext.getInstance("TLS");
            TrustManager[] trustManagers = { defaultTrustManager };
            sslContext.init(null, trustManagers, new SecureRandom());
        } catch (KeyManagementException | NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

	/**
	 * Synchronized so that concurrent first calls build just one client; every later call returns
	 * that same instance.
	 */
	public static synchronized NewsApi getApiService() {
        if(apiService != null) {
            return apiService;
        } else {
            okhttp3.logging.HttpLoggingInterceptor loggingInterceptor = new okhttp3.logging.HttpLoggingInterceptor();
            loggingInterceptor.setLevel(okhttp3.logging.HttpLoggingInterceptor.Level.BODY);

            File cacheDir = new File(MyApp.getInstance().getApplicationContext().getCacheDir(), "cache");
            // 1024 * 1024 * 100 is 104,857,600 bytes, kept in a "cache" folder inside the app's
            // cache directory.
            okhttp3.Cache cache = new okhttp3.Cache(cacheDir, 1024 * 1024 * 100); // 100 MB

            Interceptor headerInterceptor = new Interceptor() {
                @Override
                public Response intercept(Interceptor.Chain chain) throws IOException {
                    // add the common headers to every request
                    return chain.proceed(chain.request().newBuilder().headers(Headers.of(ApiUrls.buildHeaders(MyApp.getInstance()))).build());
                }
            };

            // Interceptors run in the order they are added, so the logger, added first, logs the
            // request before the common headers are set on it.
            OkHttpClient httpClient = new OkHttpClient.Builder()
                    .addInterceptor(loggingInterceptor)
                    .addInterceptor(headerInterceptor)
                    .connectTimeout(20L, TimeUnit.SECONDS)
                    .readTimeout(20L, TimeUnit.SECONDS)
                    .writeTimeout(20L, TimeUnit.SECONDS)
                    .cache(cache)
                    .build();

            // RxJava2CallAdapterFactory lets NewsApi methods return Observables, and
            // GsonConverterFactory turns JSON bodies into the bean classes.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl("https://api.news.example")
                    .client(httpClient)
                    .addCallAdapterFactory(retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory.create())
                    .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                    .build();

            apiService = retrofit.create(NewsApi.class);
            return apiService;
        }
	}

}
