/*
 * Builds a Retrofit service for the EidApi interface on an OkHttp client, with RxJava 2 call
 * adapters and Gson JSON conversion. The constructor fixes up the base URL and then calls
 * createRestClient, whose interceptor adds the JSON content type to every outgoing request, plus
 * the Authorization value when one is given.
 */
package eu.wellevex.sdklite.video.network;

import com.appdynamics.eumagent.runtime.networkrequests.OkHttp3;

import eu.wellevex.sdklite.video.contract.api.rest.EidApi;

import app.util.CommonUtils;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RestClient {

    public final EidApi eidApi;

    public RestClient(String baseUrl, String authorization, SSLConfig config) {
        String correctUrl = !baseUrl.endsWith("/") ? CommonUtils.concatStrings(baseUrl, "/") : baseUrl;

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(correctUrl)
                .client(createRestClient(authorization, config))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        eidApi = retrofit.create(EidApi.class);
    }

    public EidApi getEidApi() {
        return eidApi;
    }

    public static OkHttpClient createRestClient(String authorization, SSLConfig config) {
        OkHttpClient.Builder client = new OkHttpClient.Builder();
        // A null config leaves OkHttp on its default platform trust.
        if (config != null)
            client.sslSocketFactory(config.getSocketFactory(), config.getTrustManager());
        client.addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.NONE));
        client.addInterceptor(chain -> {
            Request.Builder request = chain.request().newBuilder();
            if (authorization != null)
                request.header("Authorization", authorization);
            // header replaces any Content-Type the request already had.
            Request.Builder jsonRequest = request.header("Content-Type", "application/json");
            OkHttp3.Request.Builder.build.Enter(jsonRequest);
            return chain.proceed(jsonRequest.build());
        });
        return client.build();
    }
}
