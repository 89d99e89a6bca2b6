/*
 * Result of a verification check: whether it ran, whether it was accepted and the reject reason.
 */
package com.lanviza.sdk.api.response;

public class VerifySocialResponse extends Response
{
    public boolean checkPerformed;
    public boolean accepted;
    public String rejectreason;

    /**
     * Unlike the base class, a bare instance reads as a success with empty error fields and code
     * 0.
     */
    public VerifySocialResponse()
    {
        super();

        this.success = true;
        this.errorDescription = "";
        this.errorCode = 0;
        this.exception = null;
    }

    public VerifySocialResponse(Exception ex)
    {
        super(ex);

        this.accepted = false;
        this.checkPerformed = false;
        this.rejectreason = "";
    }

    public String getRejectreason()
	{
		return rejectreason;
	}

	public boolean isAccepted()
	{
		return accepted;
	}

	public boolean isCheckPerformed()
    {
        return checkPerformed;
    }
}
