/*
 * Records, per group, which of three bubble slots each saving occupies, and saves that map as JSON
 * through Gson. Callers load it with fromJson and ask getSavingBubbleLocationForSavingId for a
 * slot, which hands out the first free one on a miss. syncSavings drops ids that no longer exist,
 * and toJson writes the map back; all of these read and change the one nested savings map. Two
 * static helpers parse amount strings and decide whether a saving has reached its target.
 */
package fi.elrinix.data;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import fi.elrinix.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * The savings coordinates are stored along with the respective savings, for each group, 
 * a link between saving id and the bubble coordinates
 */
public class SavingsHelper implements Serializable
{
	public enum SavingBubblePosition
	{
		UNKNOWN, BOTTOM_LEFT, TOP_LEFT, BOTTOM_RIGHT
	}

	/**
	 * Outer key is the group id and the inner map links a saving id to its slot; the whole map is
	 * read and written under the JSON name savingId.
	 */
	@SerializedName(value = "savingId")
	public HashMap<String, HashMap<String, SavingBubblePosition>> savings = new HashMap<>();

	public SavingsHelper(HashMap<String, HashMap<String, SavingBubblePosition>> savings)
	{
		this.savings = savings;
	}

	/**
	 * Null or empty input gives an empty helper; if Gson throws, the exception is dropped and sh
	 * still holds that empty helper.
	 */
	public static SavingsHelper fromJson(String json)
	{
		SavingsHelper sh = new SavingsHelper(new HashMap<String, HashMap<String, SavingBubblePosition>>());
		if (TextUtils.isEmpty(json))
			return sh;

		try
		{
			Gson gson = new Gson();
			sh = gson.fromJson(json, SavingsHelper.class);
		}
		catch (Exception e)
		{

		}

		return sh;
	}

	/**
	 * Slots are tried in the order BOTTOM_LEFT, TOP_LEFT, BOTTOM_RIGHT, and the first one no
	 * saving in the group holds is stored for savingId. Example: with {a: BOTTOM_LEFT, b:
	 * BOTTOM_RIGHT}, a new saving c gets TOP_LEFT. savingId is not looked up first, so calling
	 * this for an id that already has a slot replaces that slot.
	 */
	public SavingBubblePosition findPositionForSaving(String groupId, String savingId)
	{
		SavingBubblePosition pos = SavingBubblePosition.UNKNOWN;
		if (savings.get(groupId) != null)
		{
			if (!savings.get(groupId).containsValue(SavingBubblePosition.BOTTOM_LEFT))
			{
				savings.get(groupId).put(savingId, SavingBubblePosition.BOTTOM_LEFT);
				return SavingBubblePosition.BOTTOM_LEFT;
			}
			if (!savings.get(groupId).containsValue(SavingBubblePosition.TOP_LEFT))
			{
				savings.get(groupId).put(savingId, SavingBubblePosition.TOP_LEFT);
				return SavingBubblePosition.TOP_LEFT;
			}
			if (!savings.get(groupId).containsValue(SavingBubblePosition.BOTTOM_RIGHT))
			{
				savings.get(groupId).put(savingId, SavingBubblePosition.BOTTOM_RIGHT);
				return SavingBubblePosition.BOTTOM_RIGHT;
			}

			// All three slots are taken: UNKNOWN is returned and nothing is stored, so a later
			// call tries again.
			return pos;
		}
		else
		{
			HashMap<String, SavingBubblePosition> gmap = new HashMap<>();
			gmap.put(savingId, SavingBubblePosition.BOTTOM_LEFT);
			savings.put(groupId, gmap);
			return SavingBubblePosition.BOTTOM_LEFT;
		}
	}

	/**
	 * Returns the stored slot when savingId has one, otherwise assigns a free slot through
	 * findPositionForSaving, so a lookup can change the map that toJson writes out.
	 */
	public SavingBubblePosition getSavingBubbleLocationForSavingId(String groupId, String savingId)
	{
		SavingBubblePosition bubblePos;

		if (savings.get(groupId) != null)
		{
			Set<Map.Entry<String, SavingBubblePosition>> entries = savings.get(groupId).entrySet();
			for (Map.Entry<String, SavingBubblePosition> entry : entries)
			{
				if (savingId.equals(entry.getKey()))
					return entry.getValue();
			}

			// no position saved for this saving yet, find a free one
			bubblePos = findPositionForSaving(groupId, savingId);

		}
		else
		{
			bubblePos = findPositionForSaving(groupId, savingId);
		}

		return bubblePos;
	}

	public HashMap<String, HashMap<String, SavingBubblePosition>> getSavings()
	{
		return savings;
	}

	public void saveSavingIdWithPosition(String groupId, String savingId, SavingBubblePosition bubblePosition)
	{
		if (savings.get(groupId) != null)
		{
			savings.get(groupId).put(savingId, bubblePosition);
		}
		else
		{
			HashMap<String, SavingBubblePosition> gmap = new HashMap<>();
			gmap.put(savingId, bubblePosition);
			savings.put(groupId, gmap);
		}
	}

	/**
	 * Remove from {@code savings} all those that are not in @param existingSavings. Also look for
	 * changes (addditions actually) list in those savings that have no positioning info saved here.
	 * 
	 * @return true if positions were removed or savings without a position were found
	 */
	public boolean syncSavings(String groupId, ArrayList<Saving> existingSavings)
	{
		// A null list counts as empty, so every stored slot of the group is removed.
		if (existingSavings == null)
		{
			existingSavings = new ArrayList<>();
		}

		boolean savingsChanged = false;
		if (savings.get(groupId) != null)
		{
			Set<Map.Entry<String, SavingBubblePosition>> entries = savings.get(groupId).entrySet();
			// Removal goes through the iterator so the map can shrink while it is being walked.
			for (Iterator<Map.Entry<String, SavingBubblePosition>> iterator = entries.iterator(); iterator.hasNext();)
			{
				Map.Entry<String, SavingBubblePosition> entry = iterator.next();

				boolean found = false;
				for (Saving saving : existingSavings)
				{
					if (saving.getSavingId().equals(entry.getKey()))
					{
						found = true;
						break;
					}
				}
				if (!found)
				{
					iterator.remove();
					savingsChanged = true;
				}
			}

			// check for additions in savings
			for (Saving saving : existingSavings)
			{
				// New savings are only reported here and get a slot on their first lookup.
				// Example: stored {a, b} against existing [b, c] removes a, flags c, and returns
				// true.
				if (!savings.get(groupId).containsKey(saving.getSavingId()))
					savingsChanged = true;
			}
		}
		else
		{
			// With no map for the group, any existing saving means slots are still to be assigned;
			// no map is created here.
			if (existingSavings.size() > 0)
				savingsChanged = true;
		}

		return savingsChanged;

	}

	public String toJson()
	{
		Gson gson = new Gson();
		return gson.toJson(this);
	}

	/**
	 * Null or empty input gives null, and so does text Double.valueOf rejects, which is also
	 * logged; "12.50" gives 12.5, "12,50" gives null.
	 */
	public static Double getAmountAsDouble(String amountString)
	{
		if (TextUtils.isEmpty(amountString))
			return null;

		try
		{
			return Double.valueOf(amountString);
		}
		catch (NumberFormatException nfe)
		{
			Log.e(nfe);
		}

		return null;
	}

	/**
	 * True only when both amounts parse and saved is at least target: saved "100" against target
	 * "100" is reached, while an unparsable amount counts as not reached.
	 */
	public static boolean isTargetReached(Saving saving)
	{
		if (saving == null)
			return false;

		Double savedAmount = getAmountAsDouble(saving.getSavedAmount());
		Double targetAmount = getAmountAsDouble(saving.getTargetAmount());
		if (savedAmount != null && targetAmount != null && savedAmount >= targetAmount)
			return true;

		return false;
	}
}
