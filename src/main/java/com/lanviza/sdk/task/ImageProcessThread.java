/*
 * Runs preview-frame analysis and final-photo processing on one background worker thread.
 * startProcess hands a preview frame to the native processor. startPostProcess hands over an
 * encoded photo to be decoded, checked for a document, cropped and re-encoded as color output and,
 * optionally, gray output. inputData is the hand-off slot: while it is non-null, work is pending
 * and new requests are refused. Results can be read only until clearBuffers runs, right after the
 * listener returns.
 */
package com.lanviza.sdk.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.Log;

import com.lanviza.sdk.config.Configuration;
import com.lanviza.sdk.image.ByteArrayImage;
import com.lanviza.sdk.image.GrayscaleByteArrayImage;
import com.lanviza.sdk.image.ImageProcessResult;
import com.lanviza.sdk.image.ImageProcessor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ImageProcessThread extends Thread
{
	public static final String TAG = ImageProcessThread.class.getName();

	public enum ImageProcessMode
	{
		PROCESS,
		POST_PROCESS
	}

	public interface ImageProcessListener
	{
		void processComplete();
		void postProcessComplete();
	}

	public final ImageProcessor     processor = new ImageProcessor();
	public final Configuration      configuration;

	public volatile boolean         running;
	public volatile boolean         stopping;
	public volatile boolean         processing;
	public volatile Camera.Size     previewSize;
	public volatile Rect            documentRectangle;
	/**
	 * Pending input; non-null means a job is queued or in progress, and run clears it after each
	 * pass.
	 */
	public volatile byte[]          inputData;
	public volatile byte[]          bwImageData;
	public volatile byte[]          colorImageData;

	/**
	 * Monitor shared by the wait in run and the notify calls that wake it.
	 */
	public final Object lock = new Object();

	public final ImageProcessListener listener;

	public volatile ImageProcessResult processResult;
	public volatile ImageProcessMode   processMode;

	public ImageProcessThread(ImageProcessListener listener, Configuration configuration)
	{
		// Calls the native reset before any frame can be submitted.
		processor.reset();

		this.listener = listener;
		this.configuration = configuration;

		running    = false;
		stopping   = false;
		processing = false;
		processMode = ImageProcessMode.PROCESS;

		clearBuffers();

		setName("imageproc");
	}

	private void clearBuffers()
	{
		inputData      = null;
		processResult  = null;
		bwImageData    = null;
		colorImageData = null;
	}

	private void processInput()
	{
		// Requires at least one byte per pixel. A 640x480 preview needs 307200 bytes; shorter
		// input is dropped and processResult stays null.
		if (inputData.length < previewSize.width * previewSize.height)
		{
			Log.w(TAG, String.format("inputData.length(%d) < previewSize.width(%d) * previewSize.height(%d)",
					inputData.length,
					previewSize.width,
					previewSize.height
					)
			);
			inputData = null;
			return;
		}

		final double exposureCompensation = 1.0;

		ByteArrayImage image = new ByteArrayImage(inputData, previewSize.width, previewSize.height);
		// Clears the slot early; the image keeps its own reference to the same array.
		inputData = null;

		processResult = processor.process(image, exposureCompensation);

		Log.d(TAG, String.format("Original in process result is %s on image %dx%d", processResult, image.width(), image.height()));
	}

	private void postProcessInput()
	{
		double exposureCompensation = 1.0;

		// Crop to the preset rectangle unless the detected document qualifies
		Rect cropRect = documentRectangle;

		try
		{
			// Decodes the whole photo for detection. Any failure here or in detection is caught
			// below and leaves cropRect at the preset rectangle.
			Bitmap bitmap = BitmapFactory.decodeByteArray(inputData, 0, inputData.length);
			GrayscaleByteArrayImage image = new GrayscaleByteArrayImage(bitmap);

			ImageProcessResult result = processor.process(
				image, exposureCompensation
			);

			Log.d(TAG, String.format("Process in postProcess result is %s on image %dx%d", result, image.width(), image.height()));

			if (result.isEverythingOK())
			{
				Rect docRect = result.getDocumentRectangle().get(0);
				// Uses the detected rectangle only if it covers more than half the image and its
				// width/height ratio exceeds 1.2*height/width. For a 1000x800 image, a 900x600
				// rectangle gives 540000 > 400000 and 1.5 > 0.96, so it is used.
				if (
					docRect.width() * docRect.height() > 0.5 * image.width() * image.height() &&
							(docRect.width() / (double) docRect.height()) > 1.2 * image.height() / image.width()
						)
				{
					Log.d(TAG, String.format("Everything is OK. Doc will be cropped %s", docRect));
					cropRect = docRect;
				}
			}
		}
		catch (Exception e)
		{
			Log.e(TAG, "Problem post-processing");
			Log.d(TAG, "", e);
		}

		Bitmap mainBitmap;

		try
		{
			// Decodes only cropRect from the encoded data, so the crop is read at full resolution
			// without decoding the rest.
			BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(inputData, 0, inputData.length, true);
			BitmapFactory.Options options = new BitmapFactory.Options();

			mainBitmap = decoder.decodeRegion(cropRect, options);

			Log.d(TAG, String.format("doc cropped %s", cropRect));
		}
		catch (IOException e)
		{
			Log.w(TAG, "Problem with BitmapRegionDecoder", e);
			// Returns with no output, so the listener still fires but both result arrays are null.
			return;
		}

		inputData = null;

		// Color output is produced in both branches; gray output only when conversion is not
		// disabled.
		if (configuration.getShouldNotConvertToBWImage())
		{
			createColorImageData(mainBitmap);
		}
		else
		{
			createColorImageData(mainBitmap);
			createBWImageData(mainBitmap);
		}
	}

	public ImageProcessResult getProcessResult()
	{
		return processResult;
	}

	public byte[] getResultingBWImageData()
	{
		return bwImageData;
	}

	public byte[] getResultingColorImageData()
	{
		return colorImageData;
	}

	public boolean isProcessing()
	{
		return processing;
	}

	public boolean isRunning()
	{
		return running;
	}

	public boolean isStopping()
	{
		return stopping;
	}

	@Override
	public void run()
	{
		running  = true;
		stopping = false;

		processing = false;

		while (!stopping)
		{

			// The mode set by the start method that filled the slot decides which handler runs.
			if (inputData != null)
			{
				processing = true;

				switch (processMode)
				{
					case POST_PROCESS:
						postProcessInput();

						if (listener != null)
						{
							listener.postProcessComplete();
						}
						else
						{
							Log.w(TAG, "Listener is null");
						}
						break;

					case PROCESS:
						processInput();

						if (listener != null)
						{
							listener.processComplete();
						}
						else
						{
							Log.w(TAG, "Listener is null");
						}

						break;

					default:
						Log.w(TAG, "Invalid processMode " + processMode);
						break;
				}

				// Runs after the listener returns, so the getters return null from here on.
				// processing turns false only after this, which keeps new requests refused until
				// the buffers are cleared.
				clearBuffers();
				processing = false;
			}

			try
			{
				// Waits after every pass, including the first, unless input is already pending. A notify from setStopping,
				// startProcess or startPostProcess wakes it. An interrupt is only logged, and the
				// loop goes on.
				synchronized (lock)
				{
					// The check is made under the lock, so input that arrives just before the wait
					// is handled at once instead of waiting for a notify that has already been
					// sent.
					if (inputData == null)
					{
						lock.wait();
					}
				}
			}
			catch (InterruptedException e)
			{
				Log.w(TAG, "Wait interrupted");
				Log.d(TAG, "", e);
			}
		}

		running = false;
	}

	public void setDocumentRectangle(Rect documentRectangle)
	{
		this.documentRectangle = documentRectangle;
	}

	public void setPreviewSize(Camera.Size previewSize)
	{
		this.previewSize = previewSize;
	}

	public void setStopping(boolean stopping)
	{
		// Set before notifying, so the woken loop sees the flag and exits after its current pass.
		this.stopping = stopping;

		synchronized (lock)
		{
			lock.notify();
		}
	}

	public void startPostProcess(byte[] data)
	{
		// Refuses new input while a pass runs or input is waiting, so only one job is in flight at
		// a time.
		if (processing || inputData != null)
		{
			Log.e(TAG, "Thread is already (post)processing input");
			return;
		}

		processMode = ImageProcessMode.POST_PROCESS;
		inputData = data;

		// The first request starts the thread; later requests wake it from its wait.
		if (!running)
		{
			start();
		}
		else
		{
			synchronized (lock)
			{
				lock.notify();
			}
		}
	}

	public void startProcess(byte[] data)
	{
		if (processing || inputData != null)
		{
			Log.e(TAG, "Thread is already processing input");
			return;
		}

		processMode = ImageProcessMode.PROCESS;
		inputData = data;

		if (!running)
		{
			start();
		}
		else
		{
			synchronized (lock)
			{
				lock.notify();
			}
		}
	}

	private void createBWImageData(Bitmap bitmap)
	{
		Bitmap bwBitmap = scaleBitmap(bitmap, configuration.getQuality().getResizeWidthBWImage());

		GrayscaleByteArrayImage bwImage = new GrayscaleByteArrayImage(bwBitmap);

		// The result is either JPEG bytes at the configured quality or the raw gray array with no
		// header, whose dimensions the caller must learn elsewhere.
		if (configuration.getShouldUseCompressionForBWImage())
		{
			bwImageData = bwImage.compress(Bitmap.CompressFormat.JPEG, configuration.getQuality().getCompressionFactorForBWImage());
		}
		else
		{
			bwImageData = bwImage.getData();
		}
	}

	private Bitmap scaleBitmap(Bitmap bitmap, Integer resizeWidth)
	{
		// Only shrinks, and keeps the aspect ratio. 4000x3000 with resizeWidth 1600 gives height
		// round(1600/1.333) = 1200; narrower bitmaps are returned unchanged.
		if (bitmap.getWidth() > resizeWidth)
		{
			float aspectRatio = bitmap.getWidth() / (float) bitmap.getHeight();
			int width = resizeWidth;
			int height = Math.round(width / aspectRatio);

			bitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
		}

		return bitmap;
	}

	private void createColorImageData(Bitmap bitmap)
	{
		Bitmap colorImage = scaleBitmap(bitmap, configuration.getQuality().getResizeWidthColorImage());

		ByteArrayOutputStream stream = new ByteArrayOutputStream();

		// JPEG uses the configured quality; PNG is lossless, and Android ignores the quality
		// argument for it.
		if (configuration.getShouldUseCompressionForColorImage())
		{
			colorImage.compress(Bitmap.CompressFormat.JPEG, configuration.getQuality().getCompressionFactorForColorImage(), stream);
			colorImageData = stream.toByteArray();
		}
		else
		{
			colorImage.compress(Bitmap.CompressFormat.PNG, 0, stream);
			colorImageData = stream.toByteArray();
		}
	}
}
