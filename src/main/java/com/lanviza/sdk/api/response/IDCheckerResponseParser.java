/*
 * Turns a JSON reply string into one of the Response subclasses by checking which keys are
 * present, in a fixed order, and copying the values into public fields. The first branch whose
 * keys all exist wins, so a reply carrying both verification and match keys becomes a
 * VerifySocialResponse. A reply matching no branch is read as a plain error Response. Any parse or
 * missing-key failure is logged and becomes a bare Response with success false, so callers get a
 * non-null result.
 */
package com.lanviza.sdk.api.response;

import android.util.Log;

import org.json.JSONObject;

public class IDCheckerResponseParser
{

	public static final String	logTag	= IDCheckerResponseParser.class.getName();

	public static Response parseResponse(String response)
	{
        try
        {
            JSONObject obj = new JSONObject(response);
            Response res;

            // All three keys must exist here; the opt reads below fall back to their defaults only
            // when a value has the wrong type.
            if(obj.has("CheckPerformed") && obj.has("Rejectreason") && obj.has("Accepted"))
            {
                final VerifySocialResponse verifySocialResponse = new VerifySocialResponse();

                verifySocialResponse.errorDescription = "";
                verifySocialResponse.errorCode = 0;
                verifySocialResponse.success = true;

                verifySocialResponse.checkPerformed = obj.optBoolean("CheckPerformed", false);
                verifySocialResponse.rejectreason = obj.optString("Rejectreason", "");
                verifySocialResponse.accepted = obj.optBoolean("Accepted", false);

                res = verifySocialResponse;
            }
            else if(obj.has("MatchType") && obj.has("MatchDescription"))
            {
                final FacelinkResponse facelinkResponse = new FacelinkResponse();

                facelinkResponse.errorDescription = "";
                facelinkResponse.errorCode = 0;
                facelinkResponse.success = true;

                facelinkResponse.matchType = obj.optLong("MatchType", 0);
                facelinkResponse.matchDescription = obj.optString("MatchDescription", "");

                res = facelinkResponse;
            }
            else if (obj.has("SuccesfullLogin") && obj.has("Settings"))
            {
                final SettingsConfigResponse settingsConfigResponse = new SettingsConfigResponse();

                if (obj.getBoolean("SuccesfullLogin"))
                {
                    final JSONObject settings = obj.getJSONObject("Settings");

                    boolean canShowCustomLogo = false;
                    // A missing DisableCustomLogo key leaves canShowCustomLogo false; a present
                    // one is inverted, so true hides the logo. A missing DisableBlackAndWhiteImage
                    // key leaves its flag false.
                    if (settings.has("DisableCustomLogo"))
                    {
                        canShowCustomLogo = !settings.getBoolean("DisableCustomLogo");
                    }
                    boolean shouldNotConvertToBWImage = false;
                    if (settings.has("DisableBlackAndWhiteImage"))
                    {
                        shouldNotConvertToBWImage = settings.getBoolean("DisableBlackAndWhiteImage");
                    }

                    settingsConfigResponse.canShowCustomLogo = canShowCustomLogo;
                    settingsConfigResponse.shouldNotConvertToBWImage = shouldNotConvertToBWImage;

                    settingsConfigResponse.success = true;
                }
                else
                {
                    // A failed login gives success false with both flags false and the error
                    // fields unset.
                    settingsConfigResponse.success = false;
                }

                res = settingsConfigResponse;
            }
            else if (obj.has("SuccesfullLogin") && obj.has("Userid") && obj.has("EmailAddress"))
            {
                final LoginResponse loginResponse = new LoginResponse();

                // Webuserid and Token are read with throwing getters though not checked above; if
                // either is missing the catch returns a bare failed Response instead of a
                // LoginResponse.
                if (obj.getBoolean("SuccesfullLogin"))
                {
                    loginResponse.userId = obj.getLong("Userid");
                    loginResponse.webUserId = obj.getLong("Webuserid");
                    loginResponse.token = obj.getString("Token");
                    loginResponse.email = obj.getString("EmailAddress");

                    loginResponse.success = true;
                }
                else
                {
                    loginResponse.success = false;
                }

                res = loginResponse;
            }
            else
            {
                // ErrorDescription, Errorcode and Success must all be present, else the catch
                // below produces the generic failure.
                res = new Response();
                res.errorDescription = obj.getString("ErrorDescription");
                res.errorCode = obj.getLong("Errorcode");
                res.success = obj.getBoolean("Success");
            }

            return res;
		}
		catch (final Exception ex)
		{
            Log.e(IDCheckerResponseParser.logTag, "Got invalid response");
			// The raw reply is logged only at debug level, together with the exception.
			Log.d(IDCheckerResponseParser.logTag, response, ex);
		}

		final Response r = new Response();

		r.success = false;
		return r;
	}
}
