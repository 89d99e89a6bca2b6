/*
 * Base result type for every reply: a success flag, an error code and description, and an optional
 * exception from a failed call, with subclasses adding their own payload fields.
 */
package com.lanviza.sdk.api.response;

import app.util.CommonUtils;

public class Response
{
	public String		errorDescription;
	public long		errorCode;
	public Exception	exception;
	public boolean		success;

	/**
	 * Leaves success false, errorCode 0 and errorDescription null until a parser fills them.
	 */
	public Response()
	{
	}

	public Response(Exception ex)
	{
		this.exception		= ex;
		this.success 		= false;
	}

	public long getErrorCode()
	{
		return errorCode;
	}

	public String getErrorDescription()
	{
		return errorDescription;
	}

	public Exception getException()
	{
		return exception;
	}

	public boolean isSuccess()
	{
		return success;
	}

	@Override
    public String toString()
    {
        return CommonUtils.startBuilder("Response<success=").append(success)
                .append(",code=").append(errorCode)
                .append(",desc=").append(errorDescription)
                .append(",exception=").append(exception)
                .append(">")
                .toString();
    }

}
