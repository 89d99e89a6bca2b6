package com.lanviza.sdk.api;

import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.lanviza.sdk.config.Configuration;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * The {@link BaseWebService} class implements basic webservice features.
 * 
 */
public class BaseWebService {

    public static final String TAG = BaseWebService.class.getName();

    public final String scheme;
    public final String host;
    public final String path;

    /**
     * Optional. When null, HTTPS connections keep the platform's default socket factory.
     */
    public SSLSocketFactoryProvider sslSocketFactoryProvider;

    /**
     * CTOR.
     *
     * @param scheme the URL scheme.
     * @param host the host name.
     * @param path the path which the base web service is using.
     */
    public BaseWebService(String scheme, String host, String path) {
        this.scheme = scheme;
        this.host = host;
        this.path = path;
    }

    /**
     * CTOR.
     *
     * @param sslSocketFactoryProvider the provider of the SSL socket factory.
     * @param scheme the URL scheme (http or https)
     * @param host the host name.
     * @param path the path which the base web service is using.
     */
    public BaseWebService(SSLSocketFactoryProvider sslSocketFactoryProvider, String scheme, String host, String path) {
        this.sslSocketFactoryProvider = sslSocketFactoryProvider;
        this.scheme = scheme;
        this.host = host;
        this.path = path;
    }

    /**
     * Transforms an {@link InputStream} instance to a string.
     *
     * @param inputStream the input stream.
     * @return a string representation of the input stream.
     */
    public static String getInputStreamAsString(InputStream inputStream) throws IOException {

        BufferedInputStream bis = new BufferedInputStream(inputStream, 1024);
        final int BUFFER_SIZE = 1024;
        char[] buffer = new char[BUFFER_SIZE];
        StringBuilder sb = new StringBuilder();

        Reader r = new InputStreamReader(bis,"UTF-8");
        int charRead = 0;
        // Reads until end of stream (-1), decoding as UTF-8, so an empty stream gives an empty
        // string. The stream is not closed here; callers close it.
        do {
            charRead = r.read(buffer,0, buffer.length);
            if (charRead > 0) {
                sb.append(buffer, 0, charRead);
            }
        } while (charRead >= 0);

        return sb.toString();
    }

    /**
     * Request is an implementation of a request.
     */
    public class RequestImplementation extends AsyncTask<Void, Progress, Void> {

        /**
         * As an AsyncTask, doInBackground runs on a worker thread and onPostExecute, and hence
         * deliverResult, on the main thread. Each instance can be executed only once.
         */
        public final int requestId;
        public final String url;
        public final ResponseHandler responseHandler;
        public final String params;
        public Exception e = null;

        public String data = null;
        /**
         * Holds the start time in milliseconds, then is overwritten with the elapsed time once a
         * 200 response is read.
         */
        public long start = 0;
        /**
         * -1 means no status has been received yet. readResponse maps that to 404 or 401 depending
         * on the exception.
         */
        public int statusCode = -1;

        /**
         * CTOR.
         *
         * @param requestId the request ID.
         * @param url the URL which the {@link RequestImplementation} is using.
         * @param params the string parameters which are sent to the server.
         * @param responseHandler the response handler which is called when the response is
         *        available.
         */
        public RequestImplementation(int requestId, String url, String params, ResponseHandler responseHandler) {
            this.requestId = requestId;
            this.url = url;
            this.params = params;
            this.responseHandler = responseHandler;
        }

        public HttpURLConnection openConnection() throws Exception {
            start = System.currentTimeMillis();

            URL mUrl;
            // Absolute URLs are used as given, ignoring scheme, host, path and params. Otherwise
            // url is appended to the base path: "/SDKService.svc/" + "Settings" gives
            // "/SDKService.svc/Settings", and params become the query.
            if(url.startsWith("http://") || url.startsWith("https://")) {
                Log.v(TAG, "Going for direct URL " + url);
                mUrl = new URL(url);
            } else {
                URI baseUri;
                try {
                    String uriPath = BaseWebService.this.path + url;
                    if(params != null) {
                        baseUri = new URI(BaseWebService.this.scheme, BaseWebService.this.host, uriPath, params, null);
                    } else {
                        baseUri = new URI(BaseWebService.this.scheme, BaseWebService.this.host, uriPath, null);
                    }
                    Log.i(TAG, "Doing request: " + baseUri);
                } catch (URISyntaxException e) {
                    throw new IOException("Invalid URI: " + e.getMessage());
                }
                mUrl = baseUri.toURL();
            }
            mUrl = Configuration.resolve(mUrl);
            HttpURLConnection connection = (HttpURLConnection) mUrl.openConnection();
            SSLSocketFactoryProvider sslSocketFactoryProvider = BaseWebService.this.sslSocketFactoryProvider;
            if (sslSocketFactoryProvider != null) {
                // The provider's factory applies only to HTTPS; plain HTTP connections ignore it.
                if (connection instanceof HttpsURLConnection) {
                    ((HttpsURLConnection) connection).setSSLSocketFactory(sslSocketFactoryProvider.getSslSocketFactory());
                }
            }
            // Read timeout in milliseconds.
            connection.setReadTimeout(90000);
            // Connection timeout in milliseconds.
            connection.setConnectTimeout(60000);

            connection.setDoInput(true);
            return connection;
        }

        /**
         * Hook for subclasses to set headers or write a body. It is called after openConnection
         * and before the response is read, on the worker thread.
         */
        public void makeRequest(HttpURLConnection connection) throws Exception {
            // Does nothing by default.
        }

        public String readResponse(HttpURLConnection connection) throws Exception {
            String res = "";
            // SocketException and FileNotFoundException are subclasses of IOException, so their
            // catch blocks must stay before the general IOException one.
            try {
                Log.d(TAG, "Getting response code");
                // Each getResponseCode and getResponseMessage call is bracketed by
                // InstrumentationCallbacks so the monitoring agent records the request. Keep that
                // pairing around any new connection call.
                InstrumentationCallbacks.requestAboutToBeSent(connection);

                try {
                    statusCode = connection.getResponseCode();
                    InstrumentationCallbacks.requestHarvestable(connection);
                } catch (IOException e) {
                    InstrumentationCallbacks.networkError(connection, e);
                    throw e;
                }

                Log.i(TAG, "Code is " + statusCode);

                // Codes of 400 and above are read from the error stream, so the server's error
                // body is kept in res.
                if (statusCode < 400) {
                    // Get the response from the standard input stream
                    InputStream is = InstrumentationCallbacks.getInputStream(connection);
                    res = BaseWebService.getInputStreamAsString(is);
                    is.close();
                } else {
                    // Get the response from the error stream
                    InputStream is = InstrumentationCallbacks.getErrorStream(connection);
                    res = BaseWebService.getInputStreamAsString(is);
                    is.close();
                }
            } catch (SocketException e) {
                // This is when the server can't be reached because of no connection
                Log.d(TAG, "Exception", e);
                throw e;
            } catch (FileNotFoundException e) {
                Log.d(TAG, "Exception", e);
                // Treat as not found if no status code was received
                if (statusCode == -1) {
                    statusCode = 404;
                }
            } catch (IOException e) {
                Log.d(TAG, "Exception", e);
                // Treat as unauthorized if no status code was received
                if (statusCode == -1) {
                    statusCode = 401;
                }
            }
            // Any code other than 200 fails, including other 2xx and 3xx codes such as 204.
            if (statusCode != 200) {
                Log.w(TAG, String.format("statusCode = %d", statusCode));
                Log.d(TAG, String.format("res = %s", res));
                InstrumentationCallbacks.requestAboutToBeSent(connection);
                String responseMessage;
                try {
                    responseMessage = connection.getResponseMessage();
                    InstrumentationCallbacks.requestHarvestable(connection);
                } catch (IOException e) {
                    InstrumentationCallbacks.networkError(connection, e);
                    throw e;
                }
                // Carries the code and the server's reason phrase, which may be null.
                throw new HttpIOException(statusCode, responseMessage,
                        "Returned status " + statusCode);
            }
            long completion = System.currentTimeMillis();
            // Elapsed time: a start of 1000 and a completion of 1450 give 450 ms.
            start = completion - start;

            Log.d("PERF", "Total time: " + start);

            return res;
        }

        @Override
        public Void doInBackground(Void... params) {
            // Get a URLConnection object for a URL connection.
            HttpURLConnection connection = null;
            try {
                connection = openConnection();

                makeRequest(connection);

                data = readResponse(connection);
            } catch (Exception e) {
                // Exceptions are stored, not thrown, and reported through onError on the main
                // thread. The connection is disconnected on every path.
                this.e = e;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }

            return null;
        }

        @Override
        public void onProgressUpdate(Progress... values) {
            if (values.length == 0) {
                return;
            }

            // Several published values may arrive together; only the latest is forwarded.
            Progress progress = values[values.length - 1];

            responseHandler.onProgress(requestId, progress.current, progress.max);
        }

        @Override
        public void onPostExecute(Void aVoid) {
            deliverResult();
        }

        /**
         * Deliver a result to the response handler.
         */
        public void deliverResult() {
            // With no handler, the result is dropped.
            if (responseHandler != null) {
                if (e != null) {
                    // The first argument is the request id, not an HTTP code. The code is
                    // available from an HttpIOException.
                    responseHandler.onError(requestId, e);
                } else {
                    responseHandler.onResponse(requestId, data);
                }
            }
        }
    };

    /**
     * Sends no query params and adds HTTP Basic credentials in makeRequest.
     */
    public class AuthenticatingRequestImplementation extends RequestImplementation {
        public String username;
        public String password;

        public AuthenticatingRequestImplementation(int requestId, String url,
                ResponseHandler responseHandler, String username, String password) {
            super(requestId, url, null, responseHandler);

            this.username = username;
            this.password = password;
        }

        @Override
        public void makeRequest(HttpURLConnection connection) throws Exception {
            // create the basic auth header
            String userpass = this.username + ":" + this.password;
            String basicAuth = "Basic " + new String(Base64.encode(userpass.getBytes(), Base64.NO_WRAP));

            connection.setRequestProperty("Authorization", basicAuth);
        }
    }

    public static class Progress {
        public int max;
        public int current;

        public Progress(int current, int max) {
            this.max = max;
            this.current = current;
        }
    }
}
