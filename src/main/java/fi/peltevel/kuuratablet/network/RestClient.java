/*
 * Builds Retrofit clients for the REST backend on OkHttp, with Gson conversion and RxJava2 call
 * adapters. A shared instance is created lazily by getInstance and kept until clear or
 * setSingletonInstance replaces it. Isolated instances are built apart and never stored. Cookie
 * authentication uses one process-wide persistent cookie jar, so initializeCookieJar must run
 * before any cookie-based client is built.
 */
package fi.peltevel.kuuratablet.network;

import android.content.Context;

import com.franmontiel.persistentcookiejar.ClearableCookieJar;
import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;
import com.google.gson.GsonBuilder;

import fi.peltevel.kuuratablet.data.Settings;
import fi.peltevel.kuuratablet.identity.IamService;

import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RestClient {

    public static final String PROTOCOL = "https";
    public static final String KUURA_PATH = "kuura";
    public static SharedPrefsCookiePersistor sCookiePersistor;
    public static SetCookieCache sCookieCache;
    private static RestClient mInstance;
    private static ClearableCookieJar sCookieJar;
    public APIService service;
    private final Retrofit currentRetrofitInstance;


    /**
     * Default shared client: base URL from the current settings, cookie auth, and the APIService
     * proxy created at once.
     */
    private RestClient() {
        this(getBaseUrl(), AuthType.COOKIE);
        service = getServiceFromClass(APIService.class);
    }

    private RestClient(String baseURL, AuthType authType) {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.HEADERS);

        OkHttpClient.Builder httpClient =
                new OkHttpClient.Builder()
                        .readTimeout(15, TimeUnit.SECONDS)  // Default is 10
                        .writeTimeout(60, TimeUnit.SECONDS);
        // The interceptor is added only if a token exists when the client is built. The token is
        // then read again on each request, so a refreshed token is used without rebuilding. With
        // no token, or with NO_AUTH, requests carry neither the header nor cookies.
        if (authType == AuthType.BEARER_TOKEN && IamService.Companion.getActiveToken() != null) {
            httpClient.addNetworkInterceptor(chain -> {
                Request request = chain.request();
                Request newRequest = request
                        .newBuilder()
                        .addHeader("Authorization", IamService.Companion.getActiveToken().getBearer())
                        .build();
                return chain.proceed(newRequest);
            });
        } else if (authType == AuthType.COOKIE) {
            // sCookieJar must already be set by initializeCookieJar.
            httpClient.cookieJar(sCookieJar);
        }

        OkHttpClient client = httpClient.build();

        // Lenient parsing accepts slightly malformed JSON, and fields without @Expose are ignored
        // in both directions.
        GsonConverterFactory gsonConverterFactory = GsonConverterFactory.create(
                new GsonBuilder()
                        .setLenient()
                        .excludeFieldsWithoutExposeAnnotation()
                        .create()
        );

        currentRetrofitInstance = new Retrofit.Builder()
                .client(client)
                .baseUrl(baseURL)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(gsonConverterFactory)
                .build();
    }

    /**
     * The next getInstance then rebuilds the client and picks up a changed domain setting.
     */
    public static void clear() {
        mInstance = null;
    }

    public static String getBaseUrl() {
        return PROTOCOL + "://" + Settings.Companion.getSettings().getKuuraDomain() + "/" + KUURA_PATH + "/";
    }

    public static String getBaseUrlNoSlash() {
        String baseUrl = getBaseUrl();
        return baseUrl.substring(0, baseUrl.length() - 1);
    }

    public static ClearableCookieJar getCookieJar() {
        return sCookieJar;
    }

    public static RestClient getInstance() {
        if (mInstance == null) {
            mInstance = new RestClient();
        }
        return mInstance;
    }

    /**
     * Not stored as the singleton, and its service field stays null, so callers get APIs through
     * getServiceFromClass.
     */
    public static RestClient getIsolatedInstance(String baseURL, AuthType authType) {
        return new RestClient(baseURL, authType);
    }

    /**
     * Returns the first cookie the jar holds for that URL, so at least one must match.
     */
    public static Cookie getSessionCookie(HttpUrl src) {
        return RestClient.getCookieJar().loadForRequest(src).get(0);
    }

    public static void initializeCookieJar(Context applicationContext) {
        sCookiePersistor = new SharedPrefsCookiePersistor(applicationContext);
        sCookieCache = new SetCookieCache();
        sCookieJar =
                new PersistentCookieJar(sCookieCache, sCookiePersistor);
    }

    public static void setSingletonInstance(RestClient test) {
        mInstance = test;
    }

    public <T> T getServiceFromClass(Class<T> serviceClass) {
        return currentRetrofitInstance.create(serviceClass);
    }

    /**
     * The arguments matter only when no instance exists; otherwise the existing one is returned
     * unchanged.
     */
    public static RestClient getInstance(String baseUrl, RestClient.AuthType authType) {
        if (mInstance == null) {
            mInstance = new RestClient(baseUrl, authType);
            mInstance.service = mInstance.getServiceFromClass(APIService.class);
        }
        return mInstance;
    }

    public enum AuthType {
        BEARER_TOKEN,
        COOKIE,
        NO_AUTH,
    }

}
