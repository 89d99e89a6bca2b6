/*
 * Serializable, Gson-mapped savings goal whose equality and hash cover all five fields. It is
 * built with a name, target and currency, and receives its id and saved amount later through
 * setters.
 */
package fi.elrinix.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Saving implements Serializable {

    @SerializedName("name")
    public String name;

    @SerializedName("currency")
    public String currency;

    @SerializedName("targetAmount")
    public String targetAmount;

    @SerializedName("savedAmount")
    public String savedAmount;

    @SerializedName("savingId")
    public String savingId;

    /**
     * savedAmount and savingId stay null until their setters run, so two new goals built from the
     * same three values are equal.
     */
    public Saving(String name, String targetAmount, String currency) {
        this.name = name;
        this.targetAmount = targetAmount;
        this.currency = currency;
    }

    public String getName() {
        return name;
    }

    public String getCurrency() {
        return currency;
    }

    public String getTargetAmount() {
        return targetAmount;
    }

    public String getSavedAmount() {
        return savedAmount;
    }

    public String getSavingId() {
        return savingId;
    }

    public void setSavedAmount(String savedAmount) {
        this.savedAmount = savedAmount;
    }

    public void setSavingId(String savingId) {
        this.savingId = savingId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact class check means that an instance of a subclass never equals a Saving.
        if (o == null || Saving.class != o.getClass()) return false;

        Saving saving = (Saving) o;

        // A field pair matches when both values are null or equals holds; the comparison stops at
        // the first field that differs.
        if (savingId != null ? !savingId.equals(saving.savingId) : saving.savingId != null)
            return false;
        if (name != null ? !name.equals(saving.name) : saving.name != null) return false;
        if (targetAmount != null ? !targetAmount.equals(saving.targetAmount) : saving.targetAmount != null)
            return false;
        if (savedAmount != null ? !savedAmount.equals(saving.savedAmount) : saving.savedAmount != null)
            return false;
        return !(currency != null ? !currency.equals(saving.currency) : saving.currency != null);
    }

    @Override
    public int hashCode() {
        // Combines the same five fields as equals, with 0 for null and multiplier 31, so equal
        // objects hash alike; when all fields are null the result is 0. Because setSavedAmount and
        // setSavingId change the hash, a Saving must not be mutated while it is held in a
        // hash-based collection.
        int result = savingId != null ? savingId.hashCode() : 0;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (targetAmount != null ? targetAmount.hashCode() : 0);
        result = 31 * result + (savedAmount != null ? savedAmount.hashCode() : 0);
        result = 31 * result + (currency != null ? currency.hashCode() : 0);
        return result;
    }
}
