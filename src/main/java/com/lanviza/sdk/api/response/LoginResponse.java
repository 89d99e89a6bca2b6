/*
 * Carries a login result: token, both user ids and email, filled by the parser only when the login
 * succeeded; otherwise they stay null.
 */
package com.lanviza.sdk.api.response;

public class LoginResponse extends Response
{
	public String	token;
	public Long		userId;
	public String	email;
	public Long		webUserId;

	public LoginResponse()
    {
        super();
    }

	public String getEmail()
	{
		return email;
	}

	public String getToken()
	{
		return token;
	}

	public Long getUserId()
	{
		return userId;
	}

	public Long getWebUserId()
	{
		return webUserId;
	}
}
