package fi.elrinix.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Verification data for two-factor authentication of SEPA payments.
 */
public class TwoFactorSEPATrustData implements Serializable
{
	/**
	 * Keeps Java-serialized instances readable across class changes. Changing it makes earlier
	 * serialized data unreadable.
	 */
	public static final long serialVersionUID = -3193686034967534313L;
	
	/**
	 * The JSON keys are set explicitly, so renaming a field does not change the wire format.
	 */
	@SerializedName(value="sepaVerificationIban")
	public String sepaVerificationIban;
	@SerializedName(value="sepaVerificationBic")
	public String sepaVerificationBic;
	@SerializedName(value="sepaVerificationName")
	public String sepaVerificationName;
	@SerializedName(value="sepaVerificationRef")
	public String sepaVerificationRef;
	
	/**
	 * Gets the 'sepaVerificationBic' value.
	 */
	public String getSepaVerificationBic()
	{
		return sepaVerificationBic;
	}
	
	/**
	 * Gets the 'sepaVerificationIban' value.
	 */
	public String getSepaVerificationIban()
	{
		return sepaVerificationIban;
	}
	
	/**
	 * Gets the 'sepaVerificationName' value.
	 */
	public String getSepaVerificationName()
	{
		return sepaVerificationName;
	}

	/**
	 * Gets the 'sepaVerificationRef' value.
	 */
	public String getSepaVerificationRef()
	{
		return sepaVerificationRef;
	}
}
