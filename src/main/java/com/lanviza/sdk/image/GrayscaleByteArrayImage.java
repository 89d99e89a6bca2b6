/*
 * Converts an Android Bitmap into a one-byte-per-pixel gray image and back. The constructor reads
 * the bitmap one row at a time and averages each pixel's three color bytes. toBitmap writes each
 * gray byte back into all three channels, and compress encodes that rebuilt bitmap.
 */
package com.lanviza.sdk.image;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class GrayscaleByteArrayImage extends ByteArrayImage
{
	public GrayscaleByteArrayImage(Bitmap bitmap)
	{
		super(bitmap.getWidth(), bitmap.getHeight());

		final Bitmap b = bitmap;
		// One reused row buffer, so the constructor holds width ints at a time instead of the
		// whole image.
		final int[] pixels = new int[width()];

		for (int i = 0; i < height(); i++)
		{
			b.getPixels(pixels, 0, width(), 0, i, width(), 1);

			int d = width() * i;
			for (int pixel : pixels)
			{
				int r = (pixel) & 0xFF;
				int g = (pixel >> 8) & 0xFF;
				int b1 = (pixel >> 16) & 0xFF;

				// Alpha is ignored; 0xFF3060C0 gives (48+96+192)/3 = 112. Values 128 to 255 are
				// stored as negative bytes, which toBitmap undoes with & 0xFF.
				getData()[d] = (byte)((r + g + b1) / 3);
				d++;
			}
		}
	}

	public byte[] compress(Bitmap.CompressFormat format, int quality)
	{
		final ByteArrayOutputStream stream = new ByteArrayOutputStream();
		toBitmap().compress(format, quality, stream);

		return stream.toByteArray();
	}

	public Bitmap toBitmap()
	{
		final int[] pixels = new int[width() * height()];

		for (int i = 0; i < pixels.length; i++)
		{
			// Copy the unsigned gray level into the R, G and B channels with full alpha
			final int p = getData()[i] & 0xFF;
			pixels[i] = p * 0x010101 | 0xFF000000;
		}

		return Bitmap.createBitmap(pixels, width(), height(), Bitmap.Config.RGB_565);
	}
}
