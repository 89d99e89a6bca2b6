package com.lanviza.sdk.config;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * Holder for settings
 */
public class Settings implements Serializable {
	
	/**
	 * No serialVersionUID is declared, so one is computed from the class shape. Adding or removing
	 * members makes earlier serialized forms fail to load.
	 */
	public String agent;
	public String clientRef;
	public String callbackUrl;
	/**
	 * Boxed ids may be null, and unboxing a null one into a long throws NullPointerException.
	 */
	public Long userId;
	public Long webUserId;
	public String password;
	public String devApiToken;
	/**
	 * Defaults to false, and quality below defaults to null.
	 */
	public boolean usingAutoCapture;
	public Configuration.Quality quality; 
	/**
	 * Bitmap does not implement Serializable, so serializing Settings throws
	 * NotSerializableException unless this field is null.
	 */
	public Bitmap customLogo;

	/**
	 * Get agent id.
	 * 
	 * @return Returns the agent id.
	 */
	public String getAgent() {
		return agent;
	}

	/**
	 * Get callback url.
	 * 
	 * @return Returns the callback url.
	 */
	public String getCallbackUrl() {
		return callbackUrl;
	}

	/**
	 * Get client reference.
	 * 
	 * @return Returns the clientRef param.
	 */
	public String getClientRef() {
		return clientRef;
	}

	/**
	 * Get password param.
	 * 
	 * @return Returns the password param.
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * Get user id param.
	 * 
	 * @return Returns the user id param.
	 */
	public Long getUserId() {
		return userId;
	}

	/**
	 * Get web user id param.
	 * 
	 * @return Returns the web user id param.
	 */
	public Long getWebUserId() {
		return webUserId;
	}
	
	/**
	 * Method for set user id param.
	 */
	public void setUserId(Long userId) {
		this.userId = userId;
	}
	
	/**
	 * Method for set agent id.
	 */
	public void setAgent(String agent) {
		this.agent = agent;
	}

	/**
	 * Method for set callback url.
	 */
	public void setCallbackUrl(String callbackUrl) {
		this.callbackUrl = callbackUrl;
	}

	/**
	 *  Method for set client reference.
	 */
	public void setClientRef(String clientRef) {
		this.clientRef = clientRef;
	}

	/**
	 *  Method for set password param.
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Method for set web user id param.
	 */
	public void setWebUserId(Long webUserId) {
		this.webUserId = webUserId;
	}

	/**
	 * Get the developer API token.
	 * 
	 * @return Returns the API token.
	 */
	public String getDevAPIToken() {
		return devApiToken;
	}

	/**
	 * Set the developer API token.
	 * 
	 * @param devAPIToken Developer API token.
	 */
	public void setDevAPIToken(String devAPIToken) {
		this.devApiToken = devAPIToken;
	}

	/**
	 * Return if application is using auto capture.
	 *
	 * @return true if the capture is automatic.
	 */
	public boolean isUsingAutoCapture() {
		return usingAutoCapture;
	}

	/**
	 *  Set if application is using auto capture.
	 * @param usingAutoCapture true if this application is using auto capture.
	 */
	public void setUsingAutoCapture(boolean usingAutoCapture) {
		this.usingAutoCapture = usingAutoCapture;
	}

	/**
	 * Get capture quality.
	 * 
	 * @return the capture quality.
	 */
	public Configuration.Quality getQuality() {
		return quality;
	}

	/**
	 * Set capture quality.
	 * 
	 * @param quality - capture quality
	 */
	public void setQuality(Configuration.Quality quality) {
		this.quality = quality;
	}

	/**
	 * Get custom logo bitmap.
	 * 
	 * @return a custom logo
	 */
	public Bitmap getCustomLogo() {
		return customLogo;
	}

	/**
	 * Set custom logo bitmap.
	 *
	 * @param customLogo  - Bitmap with the logo.
	 */
	public void setCustomLogo(Bitmap customLogo) {
		this.customLogo = customLogo;
	}

}
