/*
 * Builds one shared OkHttp and Retrofit setup, then runs API calls on coroutines and routes each
 * outcome to caller callbacks on the main thread. initService must run before service or
 * webService is read, because both getters force a non-null Retrofit instance. doRequest passes
 * the call to getResult, which records the challenge header and turns the response into a
 * RetrofitResult. A 401 goes to refreshTokenAndRerunRequest and an out-of-sync challenge error
 * goes to refreshServerChallengeAndRerunRequest; each calls doRequest again with a raised retry
 * count. The challenge lives both in a field and in shared preferences, and the network
 * interceptor signs POST bodies with it.
 */
package ee.valnoria.networkv2.service

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.util.Log

import com.google.gson.Gson
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory

import ee.valnoria.networkv2.service.interceptor.NetworkConnectionInterceptor
import ee.valnoria.networkv2.service.interceptor.NoConnectivityException
import ee.valnoria.networkv2.service.listener.NetworkServiceListener
import ee.valnoria.networkv2.service.`object`.CredentialsApiInterface
import ee.valnoria.networkv2.service.`object`.ErrorResponse
import ee.valnoria.networkv2.service.`object`.NetworkCreds
import ee.valnoria.networkv2.service.`object`.Result
import ee.valnoria.networkv2.service.`object`.ServerChallengeResponse
import ee.valnoria.networkv2.service.util.InstallationKeyIdUtil
import ee.valnoria.networkv2.service.util.NetworkConfig
import ee.valnoria.networkv2.service.util.NetworkSharedPrefHelper
import ee.valnoria.networkv2.service.util.NetworkUtil
import ee.valnoria.networkv2.service.util.RequestSignatureUtil
import ee.valnoria.networkv2.service.util.SystemFingerprintUtil
import ee.valnoria.networkv2.service.util.TLSSocketFactory

import java.io.IOException
import java.text.SimpleDateFormat
import java.util.TimeZone
import java.util.concurrent.TimeUnit

import javax.net.ssl.SSLContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import okhttp3.ConnectionSpec
import okhttp3.Dispatcher
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.TlsVersion
import okhttp3.logging.HttpLoggingInterceptor

import okio.Buffer

import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object Networking {
    private val TAG: String = Networking::class.java.simpleName

    /**
     * Token refresh gives up once retryTimesCount exceeds this. Starting from 0, refreshes run at
     * counts 0, 1, 2 and 3, and the fifth 401 (count 4) logs out. The counter is shared with
     * challenge retries.
     */
    private const val MAX_RETRY_TIMES_COUNT: Int = 3

    /**
     * Starting from 0, challenge refreshes run at counts 0 and 1, and count 2 logs out. Because
     * the counter is shared, a request whose count a token refresh already raised to 2 fails on
     * its first challenge error.
     */
    private const val MAX_SERVER_CHALLANGE_RETRY_TIMES_COUNT: Int = 1

    /**
     * Latest challenge kept in memory and read before the stored copy when signing. It stays null
     * until a response header or a challenge refresh sets it.
     */
    private var serverChallenge: String? = null

    /**
     * Compared case-insensitively against each error code in a failed response body.
     */
    private const val SERVER_CHALLENGE_OUT_OF_SYNC = "err.challengeOutOfSync"
    private const val SERVER_CHALLENGE = "SX-CH"
    private const val REQUEST_SIGNATURE = "SX-SIG"
    private const val AUTHORIZATION = "Authorization"
    private const val CONTENT_TYPE = "Content-Type"
    private const val INSTALLATION_KEY_ID = "SX-IK-ID"
    private const val SYSTEM_FINGERPRINT = "SX-SFP"
    private const val APP_VERSION_CODE = "APP_VERSION"
    private const val REQUEST_ID = "X-Request-Id"
    private const val METHOD_POST = "POST"
    private const val ACCEPT_ENCODING = "Accept-Encoding"
    private const val USER_AGENT = "User-Agent"

    /**
     * Applied separately to connect, read and write, so one slow call can take longer than this in
     * total.
     */
    private const val REQUEST_TIMEOUT: Long = 10 // sec

    private var webRetrofit: Retrofit? = null
    private var retrofit: Retrofit? = null
    /**
     * Throws NullPointerException if read before initService has run.
     */
    val service: Retrofit
        get() = retrofit!!
    val webService: Retrofit
        get() = webRetrofit!!

    /**
     * Both formatters are switched to GMT in init. In the long pattern the trailing Z is a quoted
     * literal, not a zone offset.
     */
    @SuppressLint("SimpleDateFormat")
    val dfServerShortWithTimeZone = SimpleDateFormat("yyyy-MM-dd")
    @SuppressLint("SimpleDateFormat")
    val dfServerLongWithTimeZone = SimpleDateFormat("yyyy-MM-dd'T'HH:mm'Z'")

    init {
        dfServerShortWithTimeZone.timeZone = TimeZone.getTimeZone("GMT")
        dfServerLongWithTimeZone.timeZone = TimeZone.getTimeZone("GMT")
    }

    /**
     * Used when a token refresh cannot continue: no refresh token, too many retries, or a failed
     * or empty refresh response.
     */
    internal fun <U : NetworkServiceListener> tokenRequestFailed(baseAppService: BaseAppService<U>) {
        log("token refresh failed, clearing credentials and calling networkConnectionFailedWrongCredentials()")
        logOut(baseAppService = baseAppService)
    }

    /**
     * Clears the stored credentials before notifying, so the listener already sees the logged-out
     * state.
     */
    private fun <U : NetworkServiceListener> logOut(baseAppService: BaseAppService<U>) {
        NetworkSharedPrefHelper.setCreds(baseAppService.context, null)
        baseAppService.requestRefreshTokenFailed()
    }

    /**
     * Logs full headers and bodies through log(); it is added to the client only when shouldLog is
     * true.
     */
    private fun addRequestLogging(): HttpLoggingInterceptor {
        val logging = HttpLoggingInterceptor(HttpLoggingInterceptor.Logger { message -> log(message) })
        logging.level = HttpLoggingInterceptor.Level.BODY
        return logging
    }

    private fun addRequestTimeOuts(httpClient: OkHttpClient.Builder) {
        httpClient.connectTimeout(REQUEST_TIMEOUT, TimeUnit.SECONDS)
        httpClient.readTimeout(REQUEST_TIMEOUT, TimeUnit.SECONDS)
        httpClient.writeTimeout(REQUEST_TIMEOUT, TimeUnit.SECONDS)
    }

    /**
     * Precedence is: non-empty argument, then saved custom URL, then NetworkConfig.baseUrl. A
     * non-empty argument is also saved, so later calls without one reuse it. If nothing is given
     * or saved and NetworkConfig.baseUrl is null, the !! throws.
     */
    private fun getBaseUrl(context: Context, customBaseUrl: String?): String {
        val baseUrl: String
        val customBaseUrlSaved = NetworkSharedPrefHelper.getCustomBaseUrl(context)
        if (!customBaseUrl.isNullOrEmpty()) {
            baseUrl = customBaseUrl
            NetworkSharedPrefHelper.setCustomBaseUrl(context, customBaseUrl)
        } else {
            if (!customBaseUrlSaved.isNullOrEmpty()) {
                baseUrl = customBaseUrlSaved
            }
            else
            {
                baseUrl = NetworkConfig.baseUrl!!
            }
        }
        return baseUrl
    }

    /**
     * Applied only below API 22. OkHttp tries the specs in list order: TLS 1.2/1.1 first, then the
     * compatible TLS spec, then cleartext.
     */
    private fun getConnectionSpec(): ArrayList<ConnectionSpec> {
        val sslContext: SSLContext = SSLContext.getInstance("TLS")
        sslContext.init(null, null ,null)
        val cs = ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                .tlsVersions(TlsVersion.TLS_1_2, TlsVersion.TLS_1_1)
                .build()
        val specs = ArrayList<ConnectionSpec>()
        specs.add(cs)
        specs.add(ConnectionSpec.COMPATIBLE_TLS)
        specs.add(ConnectionSpec.CLEARTEXT)

        return specs
    }

    /**
     * Wraps one message, which may be null, as a single error with code err.technical. This gives
     * callers the same list shape as server-sent errors.
     */
    private fun getDefaultErrorsList(errorMessage: String?): ArrayList<Result.Message> {
        var result: Result.Message = Result.Message()
        result.code = "err.technical"
        result.message = errorMessage

        val messages = ArrayList<Result.Message>()
        messages.add(result)

        return messages
    }

    /**
     * This always returns false, so log() writes nothing and the body-logging interceptor is not
     * added.
     */
    private val shouldLog: Boolean
        get() = false

    /**
     * When the header is present, it updates both the field and the stored copy. When it is
     * absent, the previous challenge stays in use.
     */
    internal fun getIncomingHeaders(context: Context, headers: Headers) {
        val serverChallengeFromHeader: String? = headers.get(SERVER_CHALLENGE)
        if (serverChallengeFromHeader != null)
        {
            log("server challenge from header: $serverChallengeFromHeader")
            serverChallenge = serverChallengeFromHeader
            saveServerChallenge(context, serverChallengeFromHeader);
        }
        else
        {
            log("server challenge from header is null")
        }
    }

    /**
     * A null message is logged as an empty string.
     */
    internal fun log(message: String?) {
        if (shouldLog) {
            Log.d(TAG, message ?: "")
        }
    }

    internal fun <U : NetworkServiceListener> refreshServerChallengeRequestFailed(baseAppService: BaseAppService<U>) {
        log("server challenge refresh failed, clearing credentials and calling networkConnectionFailedWrongCredentials()")
        logOut(baseAppService = baseAppService)
    }

    /**
     * Returns an empty string for a null body or when writing the body fails. Either way, the
     * signature is then computed over an empty body.
     */
    private fun requestBodyToString(request: RequestBody?): String {
        try {
            val buffer = Buffer()
            if (request != null)
            {
                request.writeTo(buffer)
                return buffer.readUtf8()
            }
            else
            {
                return ""
            }
        } catch (e: IOException) {
            return ""
        }
    }

    /**
     * Only responses of type NetworkCreds are stored; any other body is ignored. doRequest calls
     * this on every successful body, so login or refresh responses are saved without extra code.
     */
    internal fun saveCredentialsIfPresented(context: Context, response: Any?) {
        if (response is NetworkCreds) {
            log("saving credentials")
            NetworkSharedPrefHelper.setCreds(context, response)
        }
    }

    internal fun saveServerChallenge(context: Context, serverChallenge: String) {
        NetworkSharedPrefHelper.setServerChallenge(context, serverChallenge)
    }

    /**
     * The call is locked on this object. Exceptions become NetworkConnectionError for
     * NoConnectivityException and a technical Error otherwise. Response headers are read before
     * the status check, so a challenge sent with an error response is kept too. After that: 2xx
     * with a body gives Success, 2xx without one gives SuccessEmpty, 401 gives CredentialError,
     * and any other code has its error JSON parsed.
     */
    @Suppress("SYNCHRONIZED_ON_SUSPEND_ERROR", "SYNCHRONIZED_ON_SUSPEND_WARNING")
    @Synchronized
    suspend fun <T> getResult(context: Context, function: suspend () -> Response<T>): RetrofitResult<T> {
        val response = try {
            function()
        } catch (e: Exception) {
            return if (e is NoConnectivityException) {
                RetrofitResult.NetworkConnectionError(e.localizedMessage)
            } else RetrofitResult.Error(getDefaultErrorsList(e.localizedMessage))
        }
        val responseHeaders = response.headers()
        getIncomingHeaders(context, responseHeaders);
        return if (response.isSuccessful) {
            response.body()?.let {
                RetrofitResult.Success(it)
            } ?: kotlin.run {
                RetrofitResult.SuccessEmpty
            }
        } else if (response.code() == 401) {
            RetrofitResult.CredentialError(response.code())
        } else {
            val errorBody = response.errorBody()
            val errorReader = errorBody?.charStream()
            if (errorReader != null) {
                    try {
                        val gson = Gson()
                        val errorResponse: ErrorResponse? = gson.fromJson(errorReader, ErrorResponse::class.java)
                        // The expression reads as elvis with (false == true), so a null at any
                        // step yields false. For example, an error code written
                        // "ERR.CHALLENGEOUTOFSYNC" still matches.
                        val isServerChallangeError: Boolean = (errorResponse?.result?.errors?.any { x -> x.code.equals(SERVER_CHALLENGE_OUT_OF_SYNC, ignoreCase = true) } ?: false == true)
                        if (isServerChallangeError)
                        {
                            RetrofitResult.ServerChallengeOutOfSync(response.code())
                        }
                        else
                        {
                            // If the JSON has no errors array, onError receives null.
                            RetrofitResult.Error(errorResponse?.result?.errors)
                        }
                    } catch (e: Exception) {
                        // Malformed error JSON becomes a single technical error instead of
                        // propagating.
                        RetrofitResult.Error(getDefaultErrorsList(e.localizedMessage))
                    }
            } else RetrofitResult.Error(getDefaultErrorsList(response.message()))
        }
    }

    /**
     * Runs inside the network interceptor for every request. The stored access token is placed
     * into the Bearer header as read from preferences.
     */
    internal fun addPostRequestHeaders(context: Context, builder: Request.Builder, request: Request) {

        val creds = NetworkSharedPrefHelper.getCreds(context)
        builder.addHeader(AUTHORIZATION, "Bearer ${creds?.accessToken}")

        // The method check is case-sensitive. Only POST requests get a signature, built from the
        // body text and the in-memory challenge, or the stored challenge when the field is still
        // null.
        if (request.method.equals(METHOD_POST)) {

            val sid = RequestSignatureUtil.getRequestSignature(context = context, bodyText = requestBodyToString(request.body), challenge = serverChallenge ?: NetworkSharedPrefHelper.getServerChallenge(context))
            builder.addHeader(REQUEST_SIGNATURE, sid!!)
        }


        // These three headers are added for every method. A null installation key id is sent as an
        // empty value.
        builder.addHeader(CONTENT_TYPE, "application/json")
                .addHeader(INSTALLATION_KEY_ID, InstallationKeyIdUtil.getInstallationKeyId(context) ?: "")
                .addHeader(SYSTEM_FINGERPRINT, SystemFingerprintUtil.getSystemFingerPrint(context))

    }

    /**
     * Checks the retry limit and that a refresh token exists, then renews the access token on an
     * IO coroutine. On success, it saves the new credentials and reruns the original request
     * through doRequest with the count plus one. Logout happens only when the limit is exceeded,
     * the refresh token is missing, or the refresh response fails or has no body.
     */
    fun <U : NetworkServiceListener, T> refreshTokenAndRerunRequest(
            service: BaseAppService<U>,
            function: suspend () -> Response<T>,
            onSuccess: (T) -> Unit,
            onSuccessEmpty: (() -> Unit)?,
            onError: (ArrayList<Result.Message>?) -> Unit,
            retryTimesCount: Int) {
        if (retryTimesCount > MAX_RETRY_TIMES_COUNT) {
            tokenRequestFailed(service)
            return
        }
        val refreshToken = NetworkSharedPrefHelper.getCreds(service.context)?.refreshToken
        if (refreshToken == null) {
            tokenRequestFailed(service)
            return
        }
        CoroutineScope(Dispatchers.IO).launch {
            var response: Response<NetworkCreds>? = null
            try {
                response = Networking.service.create(CredentialsApiInterface::class.java)
                        .renewAccessTokenRequest(CredentialsApiInterface.Token(refreshToken)).await()
            } catch (e: Exception) {
                // Connectivity loss only notifies the service and keeps the credentials. Any other
                // exception reports a technical error to onError, also without logging out.
                if (e is NoConnectivityException) {
                    log("network connection error")
                    withContext(Dispatchers.Main) { service.networkConnectionFailed() }
                    return@launch
                }
                withContext(Dispatchers.Main) { onError(getDefaultErrorsList(e.localizedMessage)) }
                return@launch
            }
            response?.let {
                if (it.isSuccessful && it.body() != null) {
                    // Headers are read first, so a challenge returned with the new token is in
                    // place before the rerun signs its request.
                    Networking.getIncomingHeaders(service.context, it.headers());
                    Networking.saveCredentialsIfPresented(service.context, it.body()!!)
                    Networking.log("token refresh success, trying request again")
                    doRequest(service, function, onSuccess, onSuccessEmpty, onError, retryTimesCount + 1)
                } else {
                    withContext(Dispatchers.Main) { tokenRequestFailed(service) }
                }
            } ?: kotlin.run {
                withContext(Dispatchers.Main) { tokenRequestFailed(service) }
            }
        }
    }

    /**
     * Same pattern as the token path, but fetches a new server challenge. Its own retry limit is
     * checked against the shared count.
     */
    fun <U : NetworkServiceListener, T> refreshServerChallengeAndRerunRequest(
            service: BaseAppService<U>,
            function: suspend () -> Response<T>,
            onSuccess: (T) -> Unit,
            onSuccessEmpty: (() -> Unit)?,
            onError: (ArrayList<Result.Message>?) -> Unit,
            retryTimesCount: Int) {
        if (retryTimesCount > MAX_SERVER_CHALLANGE_RETRY_TIMES_COUNT) {
            refreshServerChallengeRequestFailed(service)
            return
        }
        CoroutineScope(Dispatchers.IO).launch {
            var response: Response<ServerChallengeResponse>? = null
            try {
                response = Networking.service.create(CredentialsApiInterface::class.java)
                        .refreshServerChallangeRequest().await()
            } catch (e: Exception) {
                if (e is NoConnectivityException) {
                    log("network connection error")
                    withContext(Dispatchers.Main) { service.networkConnectionFailed() }
                    return@launch
                }
                withContext(Dispatchers.Main) { onError(getDefaultErrorsList(e.localizedMessage)) }
                return@launch
            }
            response?.let {
                // Both a successful status and a non-null challenge are required. Anything else
                // clears the credentials through refreshServerChallengeRequestFailed.
                if (it.isSuccessful && it.body()?.data?.challenge != null) {
                    val newChallenge = it.body()?.data?.challenge;
                    if (newChallenge != null)
                    {
                        // Updated in memory and in preferences before the rerun, so the rerun's
                        // POST signature uses the new challenge.
                        serverChallenge = newChallenge
                        Networking.saveServerChallenge(service.context, newChallenge);
                        Networking.log("server challenge refresh success, trying request again")
                        // doRequest starts its own IO coroutine, so this call returns without
                        // waiting for the rerun.
                        doRequest(service, function, onSuccess, onSuccessEmpty, onError, retryTimesCount + 1)
                    }
                    else {
                        withContext(Dispatchers.Main) { refreshServerChallengeRequestFailed(service) }
                    }
                } else {
                    withContext(Dispatchers.Main) { refreshServerChallengeRequestFailed(service) }
                }
            } ?: kotlin.run {
                withContext(Dispatchers.Main) { refreshServerChallengeRequestFailed(service) }
            }
        }
    }

    /**
     * Returns the launched Job. The call itself runs on IO, while all callbacks and listener calls
     * below run on the main thread. retryTimesCount defaults to 0 for a caller's first attempt.
     */
    fun <U : NetworkServiceListener, T> doRequest(
            baseAppService: BaseAppService<U>,
            request: suspend () -> Response<T>,
            onSuccess: (T) -> Unit,
            onSuccessEmpty: (() -> Unit)? = null,
            onError: (ArrayList<Result.Message>?) -> Unit,
            retryTimesCount: Int = 0
    ) = CoroutineScope(Dispatchers.IO).launch {
        val result = Networking.getResult(baseAppService.context, request)
        withContext(Dispatchers.Main) {
            when (result) {
                is RetrofitResult.Success -> {
                    Networking.log("request success: ${result.data}")
                    // A NetworkCreds body is stored before onSuccess runs, so the callback can
                    // already use the new credentials.
                    Networking.saveCredentialsIfPresented(baseAppService.context, result.data)
                    onSuccess(result.data)
                }
                is RetrofitResult.SuccessEmpty -> {
                    Networking.log("request success, empty body")
                    // If no onSuccessEmpty is given, an empty success produces no callback.
                    onSuccessEmpty?.invoke()
                }
                is RetrofitResult.Error -> {
                    Networking.log("request error, errors: ${result.errors}")
                    onError(result.errors)
                }
                is RetrofitResult.NetworkConnectionError -> {
                    Networking.log("network connection error")
                    baseAppService.networkConnectionFailed()
                }
                is RetrofitResult.CredentialError -> {
                    Networking.log("credentials error, calling refreshTokenAndRerunRequest()")
                    // Passes the current count unchanged; the refresh path adds one before
                    // rerunning.
                    refreshTokenAndRerunRequest(baseAppService, request, onSuccess, onSuccessEmpty, onError, retryTimesCount)
                }
                is RetrofitResult.ServerChallengeOutOfSync -> {
                    Networking.log("server challenge out of sync error, calling refreshTokenAndRerunRequest()")
                    refreshServerChallengeAndRerunRequest(baseAppService, request, onSuccess, onSuccessEmpty, onError, retryTimesCount)
                }
            }
        }
    }

    /**
     * Configures the client in order: TLS socket factory, timeouts, legacy connection specs,
     * connectivity interceptor, then the header-adding network interceptor. Both Retrofit
     * instances are rebuilt on every call.
     */
    fun initService(context: Context, mCustomBaseUrl: String? = null) {
        val httpClient = OkHttpClient.Builder()
        httpClient.sslSocketFactory(TLSSocketFactory.sslSocketFactory, TLSSocketFactory.trustManager)
        addRequestTimeOuts(httpClient)

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            httpClient.connectionSpecs(getConnectionSpec())
        }

        // An application interceptor, so it runs before any network attempt. getResult maps
        // NoConnectivityException to NetworkConnectionError.
        httpClient.addInterceptor(NetworkConnectionInterceptor(context))
        // Network interceptors see the request after OkHttp has added its own default headers,
        // which is why User-Agent is removed before being replaced.
        httpClient.networkInterceptors().add(Interceptor { chain ->
            val original = chain.request()

            val requestBuilder: Request.Builder = original.newBuilder()
            addPostRequestHeaders(context, requestBuilder, original)

            requestBuilder.removeHeader(USER_AGENT)
            requestBuilder.addHeader(USER_AGENT, NetworkUtil.getAppVersionName(context))
            requestBuilder.addHeader(ACCEPT_ENCODING, "gzip")
            requestBuilder.addHeader(APP_VERSION_CODE, "ANDROID-" + NetworkUtil.getApplicationVersionCode(context))
            requestBuilder.addHeader(REQUEST_ID, NetworkUtil.getUniqueRequestId())
            requestBuilder.addHeader("DI-MODEL", NetworkUtil.getDeviceName())
            requestBuilder.addHeader("DI-OS", "ANDROID " + Build.VERSION.SDK_INT.toString())

            // Rebuilds the request with the original method and body, so only the headers change.
            val request = requestBuilder.method(original.method, original.body).build()

            chain.proceed(request)
        })

        if (shouldLog) {
            httpClient.addInterceptor(addRequestLogging())
        }

        // With maxRequests set to 1, this client sends only one call at a time; further calls
        // queue behind it.
        val dispatcher = Dispatcher()
        dispatcher.maxRequests = 1
        httpClient.dispatcher(dispatcher)

        val client = httpClient
                .build()

        // getBaseUrl is called once per instance. With a non-empty argument, the same URL is saved
        // twice.
        retrofit = Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(CoroutineCallAdapterFactory())
                .baseUrl(getBaseUrl(context, mCustomBaseUrl))
                .client(client)
                .build()

        // No client is set here, so Retrofit builds a default OkHttpClient without these
        // interceptors, timeouts, added headers or connection settings.
        webRetrofit = Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(CoroutineCallAdapterFactory())
                .baseUrl(getBaseUrl(context, mCustomBaseUrl))
                .build()
    }
}
