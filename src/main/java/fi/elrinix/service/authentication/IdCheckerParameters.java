/*
 * Gson-mapped holder of six string values: callback URL, client reference, device API token,
 * password and two user ids. Fields are public and also have getters and setters, so values can be
 * read or set either way.
 */
package fi.elrinix.service.authentication;

import com.google.gson.annotations.SerializedName;

public class IdCheckerParameters {

    @SerializedName("callbackURL")
    public String callbackURL;
    @SerializedName("clientReference")
    public String clientReference;
    @SerializedName("deviceAPIToken")
    public String deviceAPIToken;
    @SerializedName("password")
    public String password;
    @SerializedName("userID")
    public String userID;
    @SerializedName("webUserID")
    public String webUserID;

    public String getCallbackURL() {
        return callbackURL;
    }

    public String getClientReference() {
        return clientReference;
    }

    public String getDeviceAPIToken() {
        return deviceAPIToken;
    }

    public String getPassword() {
        return password;
    }

    public String getUserID() {
        return userID;
    }

    public String getWebUserID() {
        return webUserID;
    }

    public void setCallbackURL(String callbackURL) {
        this.callbackURL = callbackURL;
    }

    public void setClientReference(String clientReference) {
        this.clientReference = clientReference;
    }

    public void setDeviceAPIToken(String deviceAPIToken) {
        this.deviceAPIToken = deviceAPIToken;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setWebUserID(String webUserID) {
        this.webUserID = webUserID;
    }

}
