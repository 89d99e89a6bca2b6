/*
 * Plain mutable holder for one budget: its id, the tag it applies to, its limit and usage, and the
 * currency; every field is public and also reachable through a getter and setter pair.
 */
package fi.elrinix.moneyplanning.model;

public class BudgetEntity {
    public long budgetId;
    public long tagId;
    /**
     * Limit and usage are kept as strings, so any arithmetic or comparison on them needs them
     * parsed first, in the given currency.
     */
    public String limit;
    public String usage;
    public String currency;


    public BudgetEntity(long budgetId, long tagId, String limit, String usage, String currency) {
        this.budgetId = budgetId;
        this.tagId = tagId;
        this.limit = limit;
        this.usage = usage;
        this.currency = currency;
    }

    public BudgetEntity() {
    }

    public long getBudgetId() {
        return budgetId;
    }

    public String getCurrency() {
        return currency;
    }

    public String getLimit() {
        return limit;
    }

    public long getTagId() {
        return tagId;
    }

    public String getUsage() {
        return usage;
    }

    public void setBudgetId(long budgetId) {
        this.budgetId = budgetId;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }

    public void setTagId(long tagId) {
        this.tagId = tagId;
    }

    public void setUsage(String usage) {
        this.usage = usage;
    }
}
