package com.cyrorel.news.net;

import com.cyrorel.news.application.MyApp;
import com.cyrorel.news.api.NewsApi;

import d.ad;
import d.t;
import d.v;
import d.y;

import f.m;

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
     * Despite its name, this holds the platform's default X509 trust manager. It is built before
     * the static block below, which depends on it.
     */
    private static final X509TrustManager trustAllManager = platformTrustManager();

    private static HostnameVerifier trustAllHostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

    /**
     * Initialising the factory with a null KeyStore loads the system default trust store. The
     * first X509TrustManager found is returned.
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
            // Thrown during static initialisation, so the first use of ApiClient fails with
            // ExceptionInInitializerError.
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("No X509TrustManager available");
    }

    private static SSLContext sslContext;

    static {
        // A failure is printed and not rethrown, so class loading continues.
        try {
            sslContext = SSLContext.getInstance("TLS");
            TrustManager[] tmm = { trustAllManager };
            sslContext.init(null, tmm, new SecureRandom());
        } catch (KeyManagementException | NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

	/**
	 * Built lazily on the first call and reused after that. Later calls return the same instance
	 * and never rebuild it.
	 */
	public static NewsApi getApiService() {
        if(apiService != null) {
            return apiService;
        } else {
            d.b.a_2 loggingInterceptor = new d.b.a_2();
            loggingInterceptor.a(d.b.a_2.a_3.BODY);

            // Uses a "cache" subfolder inside the app's cache directory.
            File cacheDir = new File(MyApp.getInstance().getApplicationContext().getCacheDir(), "cache");
            // 1024 * 1024 * 100 = 104,857,600 bytes.
            d.c_2 cache = new d.c_2(cacheDir, 1024 * 1024 * 100); // 100 MB

            v headerInterceptor = new v() {
                @Override
                public ad intercept(v.a_2 chain) throws IOException {
                    // add the common headers to every request
                    return chain.a(chain.a().f().a(t.a(ApiUrls.buildHeaders(MyApp.getInstance()))).d());
                }
            };

            y httpClient = new y.a_2()
                    .a(loggingInterceptor)
                    .a(headerInterceptor)
                    .a(20L, TimeUnit.SECONDS)
                    .b(20L, TimeUnit.SECONDS)
                    .c(20L, TimeUnit.SECONDS)
                    .a(cache)
                    .c();

            m retrofit = new m.a_2()
                    .a("https://api.news.example")
                    .a(httpClient)
                    .a(com.c.a.a.a.g.a())
                    .a(f.a.a.a_2.a())
                    .a();

            apiService = retrofit.a(NewsApi.class);
            return apiService;
        }
	}

}
