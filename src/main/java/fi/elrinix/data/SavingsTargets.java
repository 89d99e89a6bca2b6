/*
 * Keeps a true/false status per saving id and round-trips it through Gson JSON. fromJson falls
 * back to an empty map on empty input or when Gson throws.
 */
package fi.elrinix.data;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.HashMap;

/**
 * The savings target info along with the respective savings
 */
public class SavingsTargets
{
	public HashMap<String, Boolean> savings = new HashMap<>();

	public SavingsTargets(HashMap<String, Boolean> savings)
	{
		this.savings = savings;
	}

	public static SavingsTargets fromJson(String json)
	{
		SavingsTargets st = new SavingsTargets(new HashMap<String, Boolean>());
		if (TextUtils.isEmpty(json))
			return st;

		try
		{
			Gson gson = new Gson();
			st = gson.fromJson(json, SavingsTargets.class);
		}
		catch (Exception e)
		{

		}

		return st;
	}

	/**
	 * Ids with no stored status read as false.
	 */
	public Boolean getSavingTargetStatus(String savingId)
	{
		if (savings.get(savingId) != null)
			return savings.get(savingId);
		else
			return false;
	}

	public void saveSavingTargetStatus(String savingId, boolean status)
	{
		savings.put(savingId, status);
	}

	public String toJson()
	{
		Gson gson = new Gson();
		return gson.toJson(this);
	}
}
