/*
 * Holds two display flags read from the settings reply; both stay false when the reply lacks them
 * or the login failed.
 */
package com.lanviza.sdk.api.response;

public class SettingsConfigResponse extends Response
{
	public boolean	canShowCustomLogo;
	public boolean	shouldNotConvertToBWImage;

	public SettingsConfigResponse()
    {
        super();
    }

	public boolean getCanShowCustomLogo()
	{
		return canShowCustomLogo;
	}

	public boolean getShouldNotConvertToBWImage()
	{
		return shouldNotConvertToBWImage;
	}
}
