/*
 * Checks the ID-check service's wire format offline. It tests that a JSON request body's measured
 * byte count matches what is written, that replies are parsed into response types by their keys,
 * and how service dates with a time-zone offset are read.
 */
package com.lanviza.sdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanviza.sdk.IDCDocument;
import com.lanviza.sdk.api.response.IDCheckerResponseParser;
import com.lanviza.sdk.api.response.LoginResponse;
import com.lanviza.sdk.api.response.Response;
import com.lanviza.sdk.api.response.SettingsConfigResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WireFormatTest {
    @Test
    public void measuredBodyLengthIsWhatIsSent() throws IOException {
        byte[] image = new byte[1000];
        // Because 7 and 256 share no factor, the first 256 values already cover every byte value.
        for (int i = 0; i < image.length; i++) image[i] = (byte) (i * 7);
        JSONOutputStream body = new JSONOutputStream() {
            @Override
            public void writeContents() throws IOException {
                writeBytesField("ImageIn", image);
                writeStringField("Guid", "a\"b");
                writeLongField("NumberOfImages", 2);
                writeBooleanField("UseImageEncryption", false);
            }
        };
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        // The count is taken before the body is written and must equal the written size exactly,
        // including the escaped quote in Guid.
        int measured = body.getByteCount();
        body.writeToOutputStream(sent);
        assertEquals(sent.size(), measured);
        String json = sent.toString();
        assertTrue(json.startsWith("{\"ImageIn\":\"") && json.endsWith(",\"Guid\":\"a\\\"b\",\"NumberOfImages\":2,\"UseImageEncryption\":false}"));
    }

    @Test
    public void repliesAreTakenForWhatTheirKeysSay() {
        Response settings = IDCheckerResponseParser.parseResponse(
                "{\"SuccesfullLogin\":true,\"Settings\":{\"DisableCustomLogo\":true,\"DisableBlackAndWhiteImage\":true}}");
        assertTrue(settings instanceof SettingsConfigResponse && settings.isSuccess());
        // DisableCustomLogo true reads as the custom logo not being showable, while
        // DisableBlackAndWhiteImage true keeps its sense.
        assertFalse(((SettingsConfigResponse) settings).getCanShowCustomLogo());
        assertTrue(((SettingsConfigResponse) settings).getShouldNotConvertToBWImage());

        Response login = IDCheckerResponseParser.parseResponse(
                "{\"SuccesfullLogin\":true,\"Userid\":7,\"Webuserid\":3,\"Token\":\"t\",\"EmailAddress\":\"a@b.fi\"}");
        assertEquals(Long.valueOf(7), ((LoginResponse) login).getUserId());

        Response error = IDCheckerResponseParser.parseResponse("{\"Success\":false,\"Errorcode\":404,\"ErrorDescription\":\"Unknown session\"}");
        assertFalse(error.isSuccess());
        assertEquals(404, error.getErrorCode());
        assertEquals("Unknown session", error.getErrorDescription());

        // A reply that is not a JSON object still gives an unsuccessful Response rather than an
        // exception.
        assertFalse(IDCheckerResponseParser.parseResponse("\"not an object\"").isSuccess());
    }

    @Test
    public void documentDatesReadTheServiceDateFormat() {
        // The offset is added to the milliseconds: +0100 adds 3600000, giving 970188000000;
        // without an offset, or for an empty string, the result is 0.
        assertEquals(970188000000L, IDCDocument.parseJSONDate("/Date(970184400000+0100)/").getTime());
        assertEquals(0L, IDCDocument.parseJSONDate("/Date(970184400000)/").getTime());
        assertEquals(0L, IDCDocument.parseJSONDate("").getTime());
    }

    @Test
    public void documentDatesReadANegativeOffset() {
        assertEquals(970166400000L, IDCDocument.parseJSONDate("/Date(970184400000-0500)/").getTime());
        // A negative offset subtracts: -0500 takes off 18000000 ms, and -0030 takes 1800000 off a
        // negative base, so minutes count as well as hours.
        assertEquals(-315621000000L, IDCDocument.parseJSONDate("/Date(-315619200000-0030)/").getTime());
    }
}
