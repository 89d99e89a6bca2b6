/*
 * Holds the result of a face-match reply: a numeric match type and its description, on top of the
 * shared Response status fields.
 */
package com.lanviza.sdk.api.response;

public class FacelinkResponse extends Response
{
	public String	matchDescription = "";
	public long	matchType = 0;

	public FacelinkResponse()
    {
        super();
    }

    public FacelinkResponse(Exception ex)
    {
        super(ex);
    }

	public String getMatchDescription()
	{
		return matchDescription;
	}

	public long getMatchType()
	{
		return matchType;
	}
}
