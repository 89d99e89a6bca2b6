/*
 * Holds an 8-bit one-channel image as a row-major byte array, one byte per pixel.
 */
package com.lanviza.sdk.image;

public class ByteArrayImage
{
	public final int width;
	public final int height;

	public final byte[] data;

	public ByteArrayImage(int width, int height)
	{
		this.width = width;
		this.height = height;

		data = new byte[width * height];
	}

	/**
	 * Keeps the caller's array itself, without copying it or checking its length against
	 * width*height.
	 */
	public ByteArrayImage(byte[] data, int width, int height)
	{
		this.width = width;
		this.height = height;

		this.data = data;
	}

	public byte[] getData()
	{
		return data;
	}

	public int height()
	{
		return height;
	}

	public int width()
	{
		return width;
	}
}
