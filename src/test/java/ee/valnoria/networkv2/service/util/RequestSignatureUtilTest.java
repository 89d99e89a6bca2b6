/*
 * Checks the SX-SIG header that RequestSignatureUtil builds for a request. The header has four
 * pipe-separated fields: a scheme name, epoch seconds, the challenge and a Base64 signature. The
 * signature is verified with SHA256withRSA against the public key that InstallationKeyIdUtil loads
 * for the same context. The signed bytes are the seconds, the challenge and the body joined in
 * UTF-8, so a null challenge and a null body add no bytes.
 */
package ee.valnoria.networkv2.service.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Base64;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.Signature;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The SX-SIG value that the networking core puts on a POST, checked as the server checks it. */
@RunWith(RobolectricTestRunner.class)
public class RequestSignatureUtilTest {
    /**
     * Both the signing util and the key loader take this one application context, so they read the
     * same stored key pair.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void signatureVerifiesWithTheStoredInstallationKey() throws Exception {
        String body = "{\"amount\":\"12.50\"}";
        String header = RequestSignatureUtil.INSTANCE.getRequestSignature(context, body, "ch-42");
        // split takes a regex, so the pipe must be escaped; an unescaped "|" would split between
        // every character.
        String[] parts = header.split("\\|");
        assertEquals(4, parts.length);
        assertEquals("RSASSA-PKCS1-V1_5", parts[0]);
        assertEquals("ch-42", parts[2]);
        long seconds = Long.parseLong(parts[1]);
        // The timestamp field is in seconds, not milliseconds, and a minute of slack covers the
        // test's own run time.
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - seconds) < 60);

        // the key pair was saved on first use: loading it again gives the same public key
        KeyPair stored = InstallationKeyIdUtil.INSTANCE.getInstallationKeyPair(context);
        Signature verify = Signature.getInstance("SHA256withRSA");
        verify.initVerify(stored.getPublic());
        // The message is rebuilt with no separators: for seconds S it is S + "ch-42" + body,
        // encoded as UTF-8.
        verify.update((parts[1] + "ch-42" + body).getBytes(StandardCharsets.UTF_8));
        assertTrue(verify.verify(Base64.decode(parts[3], Base64.NO_WRAP)));

        // a changed body does not verify
        verify.initVerify(stored.getPublic());
        // One trailing space changes the digest, so the same signature must fail to verify.
        verify.update((parts[1] + "ch-42" + body + " ").getBytes(StandardCharsets.UTF_8));
        assertFalse(verify.verify(Base64.decode(parts[3], Base64.NO_WRAP)));
    }

    @Test
    public void nullChallengeAndBodySignAsEmpty() throws Exception {
        String[] parts = RequestSignatureUtil.INSTANCE.getRequestSignature(context, null, null).split("\\|");
        // The challenge field is empty rather than the text "null". split keeps this inner empty
        // field because only trailing empty fields are dropped, and the signature follows it.
        assertEquals("", parts[2]);
        Signature verify = Signature.getInstance("SHA256withRSA");
        verify.initVerify(InstallationKeyIdUtil.INSTANCE.getInstallationKeyPair(context).getPublic());
        // Only the seconds are signed here, which shows that a null body also contributes no
        // bytes.
        verify.update(parts[1].getBytes(StandardCharsets.UTF_8));
        assertTrue(verify.verify(Base64.decode(parts[3], Base64.NO_WRAP)));
    }
}
