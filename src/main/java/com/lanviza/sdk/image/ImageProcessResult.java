/*
 * Carries the outcome of analysing one frame: detected document rectangles, edge values, a focus
 * measure, and pass/fail flags for exposure, focus, glare, rectangle and capture readiness. The
 * fields are public and can also be reached through plain getters and setters. Every flag starts
 * false and every list starts null until it is set.
 */
package com.lanviza.sdk.image;

import android.graphics.Rect;

import java.util.List;

public class ImageProcessResult
{
	/**
	 * Stays null until set, so a caller that reads get(0) needs a list that has been set and is
	 * not empty.
	 */
	public List<Rect> documentRectangle = null;
	public double     focusValue        = 0.0;
	public List<Integer> rectEdges = null;

	public boolean exposureOK   = false;
	public boolean focusOK      = false;
	public boolean glareOK      = false;
	public boolean rectOK       = false;
	public boolean shouldCapture = false;

	public List<Rect> getDocumentRectangle()
	{
		return documentRectangle;
	}

	public double getFocusValue()
	{
		return focusValue;
	}

	public List<Integer> getRectEdges()
	{
		return rectEdges;
	}

	/**
	 * True only when all four quality flags and shouldCapture are set, so one failed check is
	 * enough to block capture.
	 */
	public boolean isEverythingOK()
	{
		return isFocusOK() && isExposureOK() && isGlareOK() && isRectOK() && shouldCapture();
	}

	public boolean isExposureOK()
	{
		return exposureOK;
	}

	public boolean isFocusOK()
	{
		return focusOK;
	}

	public boolean isGlareOK()
	{
		return glareOK;
	}

	public boolean isRectOK()
	{
		return rectOK;
	}

	public void setDocumentRectangle(List<Rect> rect)
	{
		documentRectangle = rect;
	}

	public void setExposureOK(boolean exposureOK)
	{
		this.exposureOK = exposureOK;
	}

	public void setFocusOK(boolean focusOK)
	{
		this.focusOK = focusOK;
	}

	public void setFocusValue(double focusValue)
	{
		this.focusValue = focusValue;
	}

	public void setGlareOK(boolean glareOK)
	{
		this.glareOK = glareOK;
	}

	public void setRectEdges(List<Integer> edges)
	{
		rectEdges = edges;
	}

	public void setRectOK(boolean rectOK)
	{
		this.rectOK = rectOK;
	}

	public void setShouldCapture(boolean shouldCapture)
	{
		this.shouldCapture = shouldCapture;
	}

	public boolean shouldCapture()
	{
		return shouldCapture;
	}

	/**
	 * Lists are formatted with their own toString, and a list that has not been set prints as
	 * null.
	 */
	@Override
	public String toString()
	{
		return String.format(
			"ImageProcessingResult(focusValue=%f focusOK=%b shouldCapture=%b rectEdges=%s documentRectangle=%s exposureOK=%b glareOK=%b rectOK=%b)",
			focusValue, focusOK, shouldCapture,
			rectEdges,
			documentRectangle,
			exposureOK, glareOK, rectOK
		);
	}
}
