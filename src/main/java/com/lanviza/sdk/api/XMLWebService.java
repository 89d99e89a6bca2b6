/*
 * Sends an XMLNode wrapped in a SOAP envelope as an HTTP POST through BaseWebService's
 * asynchronous request machinery. The envelope is serialized twice: first into a
 * LengthMeasuringOutputStream to get Content-Length, then into a CountingOutputStream over the
 * connection that reports progress. Both passes call serializeEnvelope with the same body, so its
 * output must not vary between calls.
 */
package com.lanviza.sdk.api;

import android.util.Log;
import android.util.Xml;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.lanviza.sdk.api.xml.XMLNode;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;

import org.xmlpull.v1.XmlSerializer;

/**
 * Post an XML SOAP request and receive a SOAP response asynchronously
 */
public class XMLWebService extends BaseWebService {
    public static final String LOG_TAG = XMLWebService.class.getName();

    public XMLWebService(String host, String path, String apiKey) {
        super(host, path, apiKey);
    }

    public XMLWebService(SSLSocketFactoryProvider socketFactoryProvider, String host, String path, String apiKey) {
        super(socketFactoryProvider, host, path, apiKey);
    }

    public static void serializeEnvelope(OutputStream outputStream, XMLNode body) throws IOException {
        // SOAP envelope namespace in which Envelope and Body are opened.
        String NS_SOAP = "http://schemas.xmlsoap.org/soap/envelope/";

        XmlSerializer serializer = Xml.newSerializer();
        serializer.setOutput(outputStream, "UTF-8");
        // Prefixes set before a start tag are declared on that next tag, here the Envelope
        // element.
        serializer.setPrefix("soapenv", NS_SOAP);
        serializer.setPrefix("xsi", "http://www.w3.org/2001/XMLSchema-instance");
        serializer.setPrefix("xsd", "http://www.w3.org/2001/XMLSchema");
        serializer.setPrefix("sear", "http://xml.proveid.zalmeto.com/xsd/Search");
        serializer.startDocument("UTF-8", null);
        serializer.startTag(NS_SOAP, "Envelope");
        serializer.startTag(NS_SOAP, "Body");

        // The body gets both the serializer and the raw stream and writes its own elements inside
        // Body.
        body.serialize(serializer, outputStream);

        // endDocument closes the still-open Body and Envelope tags and flushes the serializer.
        serializer.endDocument();
    }

    public void post(final int requestId, final String endpoint, final XMLNode body,
                     final ResponseHandler responseHandler) {
        new RequestImplementation(requestId, endpoint, null, responseHandler) {
            @Override
            public void makeRequest(HttpURLConnection urlConnection) throws Exception {
                urlConnection.setRequestProperty("Accept", "text/xml");
                if (body != null) {
                    // Measuring pass: the envelope is serialized only to count its bytes for
                    // Content-Length.
                    final LengthMeasuringOutputStream dummy = new LengthMeasuringOutputStream();
                    serializeEnvelope(dummy, body);
                    final int length = dummy.getLength();
                    Log.d(LOG_TAG, "Got length: " + length);
                    urlConnection.setRequestMethod("POST");
                    urlConnection.setRequestProperty("Content-Type",
                            "text/xml");
                    urlConnection.setRequestProperty("Accept", "text/xml");
                    urlConnection.setRequestProperty("Content-Length",
                            Integer.toString(length));
                    // The SOAPAction value is sent as a quoted string.
                    urlConnection.setRequestProperty("SOAPAction", "\"Search\"");
                    urlConnection.setDoOutput(true);

                    OutputStream rawOutputStream;
                    // Notified before the stream opens, then requestSent on success or
                    // networkError on failure.
                    InstrumentationCallbacks.requestAboutToBeSent(urlConnection);
                    try {
                        rawOutputStream = urlConnection.getOutputStream();
                        InstrumentationCallbacks.requestSent(urlConnection);
                    } catch (IOException e) {
                        InstrumentationCallbacks.networkError(urlConnection,e);
                        // Rethrown after reporting so the request machinery still sees the
                        // failure.
                        throw e;
                    }
                    CountingOutputStream countingOutputStream =
                            new CountingOutputStream(rawOutputStream, length);

                    countingOutputStream.setProgressListener(
                            new CountingOutputStream.ProgressListener() {
                                @Override
                                public void onProgress(int written,
                                                       int totalBytes) {
                                    publishProgress(new Progress(
                                            written, totalBytes));
                                }
                            });
                    // Second serialization of the same body; its byte count must equal the length
                    // declared in Content-Length.
                    serializeEnvelope(countingOutputStream, body);
                    countingOutputStream.close();
                    // Reports full completion after the stream is closed.
                    publishProgress(new Progress(length, length));
                }
            }
        }.execute();
    }

}
