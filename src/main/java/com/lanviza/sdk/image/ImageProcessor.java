/*
 * Bridges to a native library that is loaded once, when the class initializes. Native analysis
 * receives an image's width, height and raw bytes.
 */
package com.lanviza.sdk.image;

public class ImageProcessor
{
	static
	{
		System.loadLibrary("idchecker_opencv");
	}

	public ImageProcessResult process(ByteArrayImage image, double compensation)
	{
		return process(
			image.width(), image.height(), image.getData(), compensation
		);
	}

	private native ImageProcessResult process(int width, int height, byte[] bytes, double compensation);
	public native void reset();
}
