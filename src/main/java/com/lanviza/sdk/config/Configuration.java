package com.lanviza.sdk.config;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Capture settings that IDCheckerSDK hands to its screens (EXTRA_CONFIGURATION), filled from the
 * Settings call and its response.
 *
 * The address of the services is a process-wide setting: with none set, requests go to the hosts
 * that the web service classes name; setServiceUrl sends every request to that server instead,
 * keeping each request's path and query.
 */
public class Configuration implements Serializable {

	/**
	 * Width to which a captured image is shrunk and its JPEG quality, for the colour and the
	 * black-and-white copy.
	 */
	public enum Quality {
		LOW(1024, 70, 800, 60),
		MEDIUM(1600, 85, 1200, 75),
		HIGH(2048, 95, 1600, 90);

		public final int resizeWidthColorImage;
		public final int compressionFactorForColorImage;
		public final int resizeWidthBWImage;
		public final int compressionFactorForBWImage;

		Quality(int resizeWidthColorImage, int compressionFactorForColorImage, int resizeWidthBWImage, int compressionFactorForBWImage) {
			this.resizeWidthColorImage = resizeWidthColorImage;
			this.compressionFactorForColorImage = compressionFactorForColorImage;
			this.resizeWidthBWImage = resizeWidthBWImage;
			this.compressionFactorForBWImage = compressionFactorForBWImage;
		}

		public Integer getResizeWidthColorImage() {
			return resizeWidthColorImage;
		}

		public int getCompressionFactorForColorImage() {
			return compressionFactorForColorImage;
		}

		public Integer getResizeWidthBWImage() {
			return resizeWidthBWImage;
		}

		public int getCompressionFactorForBWImage() {
			return compressionFactorForBWImage;
		}
	}

	/** Used while the settings give no quality. */
	public static final Quality DEFAULT_QUALITY = Quality.MEDIUM;

	private static volatile String serviceUrl;

	/** The logo as PNG bytes, since a Bitmap is not Serializable. */
	public byte[] customLogo;
	public boolean canShowCustomLogo;
	public boolean shouldNotConvertToBWImage;
	public Quality quality;
	public boolean shouldUseCompressionForColorImage = true;
	public boolean shouldUseCompressionForBWImage = true;

	/**
	 * Points every request of the SDK at this server, for example "http://127.0.0.1:8080"; null
	 * restores the named hosts.
	 */
	public static void setServiceUrl(String url) {
		serviceUrl = url;
	}

	public static String getServiceUrl() {
		return serviceUrl;
	}

	/**
	 * The URL a request goes to: as given, or on the server of the service URL setting, with the
	 * setting's path put before the request's path.
	 */
	public static URL resolve(URL url) throws MalformedURLException {
		String base = serviceUrl;
		if (base == null) {
			return url;
		}
		URL server = new URL(base);
		String prefix = server.getPath().endsWith("/") ? server.getPath().substring(0, server.getPath().length() - 1) : server.getPath();
		return new URL(server.getProtocol(), server.getHost(), server.getPort(), prefix + url.getFile());
	}

	public void setCustomLogo(Bitmap logo) {
		if (logo == null) {
			customLogo = null;
			return;
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		logo.compress(Bitmap.CompressFormat.PNG, 100, png);
		customLogo = png.toByteArray();
	}

	/**
	 * The custom logo, or null when there is none or the service does not allow showing it.
	 */
	public Bitmap getLogo() {
		if (!canShowCustomLogo || customLogo == null) {
			return null;
		}
		return BitmapFactory.decodeByteArray(customLogo, 0, customLogo.length);
	}

	public void setCanShowCustomLogo(boolean canShowCustomLogo) {
		this.canShowCustomLogo = canShowCustomLogo;
	}

	public void setShouldNotConvertToBWImage(boolean shouldNotConvertToBWImage) {
		this.shouldNotConvertToBWImage = shouldNotConvertToBWImage;
	}

	public boolean getShouldNotConvertToBWImage() {
		return shouldNotConvertToBWImage;
	}

	public void setQuality(Quality quality) {
		this.quality = quality;
	}

	public Quality getQuality() {
		return quality != null ? quality : DEFAULT_QUALITY;
	}

	public boolean getShouldUseCompressionForColorImage() {
		return shouldUseCompressionForColorImage;
	}

	public boolean getShouldUseCompressionForBWImage() {
		return shouldUseCompressionForBWImage;
	}
}
