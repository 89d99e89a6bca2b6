package eu.wellevex.sdklite.video.contract.api.rest;

import eu.wellevex.sdklite.video.contract.dto.domain.IDType;
import eu.wellevex.sdklite.video.contract.dto.rest.response.ErrorReported;
import eu.wellevex.sdklite.video.contract.dto.rest.response.SdkSettings;

import io.reactivex.Single;
import okhttp3.ResponseBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * The REST calls of the eID server, relative to the environment's REST URL.
 */
public interface EidApi {

    /** The SDK settings: message dictionaries per language, audio, and whether to stream ad hoc. */
    @GET("sdk/settings")
    Single<SdkSettings> getSdkSettings();

    /** The document type that a document type id stands for. */
    @GET("idTypes/{docType}")
    Single<IDType> getVideoIDType(@Path("docType") int docType);

    @POST("videoId/errors")
    Single<ResponseBody> reportVideoIdError(@Body ErrorReported errorReported);

    @POST("videoScan/errors")
    Single<ResponseBody> reportVideoScanError(@Body ErrorReported errorReported);

    @POST("smileId/errors")
    Single<ResponseBody> reportSmileIdError(@Body ErrorReported errorReported);
}
