/*
 * Gson model of a token response using the OAuth 2.0 field names; the expiry time is worked out
 * lazily from expires_in.
 */
package fi.elrinix.data;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class Creds {
    @SerializedName("access_token")
    public String access_token;

    @SerializedName("refresh_token")
    public String refresh_token;

    @SerializedName("token_type")
    public String token_type;

    @SerializedName("expires_in")
    public String expires_in;

    @SerializedName("scope")
    public String scope;

    @SerializedName("result")
    public Result result;

    /**
     * -1 marks an expiry that has not been computed yet; getExpiryTimestamp fills it in, or
     * setExpiryTimestamp sets it directly.
     */
    public long expiryTimestamp = -1l;

    public Creds() {}

    public String getAccessToken() {
        return access_token;
    }

    /**
     * expires_in is in seconds: "3600" gives now + 3,600,000 ms, measured from the first call
     * rather than from when the response arrived. An empty or non-numeric value leaves -1, so each
     * later call tries again and also returns -1.
     */
    public long getExpiryTimestamp() {
        if (expiryTimestamp == -1l) {
            if (!TextUtils.isEmpty(expires_in)) {
                try {
                    long ms = Long.valueOf(expires_in) * 1000l;
                    expiryTimestamp = ms + System.currentTimeMillis();
                } catch (Exception ignored) {}
            }
        }
        return expiryTimestamp;
    }

    public String getRefreshToken() {
        return refresh_token;
    }

    public Result getResult() {
        return result;
    }

    public String getTokenType() {
        return token_type;
    }

    public void setAccessToken(String access_token) {
        this.access_token = access_token;
    }

    public void setExpiryTimestamp(long expiryTimestamp) {
        this.expiryTimestamp = expiryTimestamp;
    }

    public void setRefreshToken(String refresh_token) {
        this.refresh_token = refresh_token;
    }
}
