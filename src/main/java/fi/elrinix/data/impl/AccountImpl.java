/*
 * Holds one account's scalar fields, filled from JSON by their serialized names, and caches its
 * related lists. Claims, balance histories, payment templates and payments are merged by equals:
 * an incoming item replaces the cached item it equals, or is appended. For claims, templates and
 * payments, the cached row number is kept when the update has none. The findCached methods serve
 * paged requests from that cache and return null when they cannot fill a whole page. Most list
 * accessors are synchronized on the instance and come in pairs: one returns the cached list
 * itself, the other a new list.
 */
package fi.elrinix.data.impl;

import android.text.TextUtils;

import androidx.recyclerview.widget.SortedList;

import com.google.gson.annotations.SerializedName;

import app.util.CommonUtils;

import fi.elrinix.data.Account;
import fi.elrinix.data.Balance;
import fi.elrinix.data.BalanceFuture;
import fi.elrinix.data.BalanceHistory;
import fi.elrinix.data.Claim;
import fi.elrinix.data.EventHistory;
import fi.elrinix.data.Payment;
import fi.elrinix.data.PaymentTemplate;
import fi.elrinix.data.Reservation;
import fi.elrinix.data.Saving;

import java.util.ArrayList;

public class AccountImpl implements Account
{
	/**
	 * Scalar fields use the JSON names in their annotations; amounts such as balance, available
	 * and limit stay as strings.
	 */
	@SerializedName(value = "accountId")
	public String accountId;
	@SerializedName(value = "available")
	public String available;
	@SerializedName(value = "balance")
	public String balance;
	@SerializedName(value = "bic")
	public String bic;
	@SerializedName(value = "currency")
	public String currency;
	@SerializedName(value = "customerId")
	public String customerId;
	@SerializedName(value = "customerUser")
	public String customerUser;
	@SerializedName(value = "iban")
	public String iban;
	/**
	 * Stays false when the JSON has no isDefault value.
	 */
	@SerializedName(value = "isDefault")
	public boolean isDefault;
	@SerializedName(value = "limit")
	public String limit;
	@SerializedName(value = "name")
	public String name;
	@SerializedName(value = "permits")
	public String permits;
	@SerializedName(value = "reserved")
	public String reserved;
	@SerializedName(value = "reservedOther")
	public String reservedOther;
	@SerializedName(value = "reservedSavings")
	public String reservedSavings;
	@SerializedName(value = "role")
	public String role;
	@SerializedName(value = "type")
	public String type;

	/**
	 * Cached lists start null. Null and empty both mean nothing is cached, and the addOrUpdate
	 * methods replace such a cache outright instead of merging.
	 */
	public ArrayList<BalanceHistory> balanceHistories;
	public ArrayList<Claim> claims;
	public SortedList<Payment> payments;
	public ArrayList<PaymentTemplate> paymentTemplates;
	public ArrayList<Reservation> reservations;
	public ArrayList<Saving> savings;

	public ArrayList<Balance> balances;
	public ArrayList<BalanceFuture> balanceFutures;
	public ArrayList<EventHistory> eventHistories;

	/**
	 * Wraps the single item so it passes through the same merge as a batch.
	 */
	public void addBalanceHistory(BalanceHistory balanceHistory)
	{
		ArrayList<BalanceHistory> balanceHistories = new ArrayList<>(1);
		balanceHistories.add(balanceHistory);
		addOrUpdateBalanceHistories(balanceHistories);
	}

	public void addClaim(Claim claim)
	{
		ArrayList<Claim> claims = new ArrayList<>(1);
		claims.add(claim);
		addOrUpdateClaims(claims);
	}

	/**
	 * Matching uses equals through indexOf: an equal history is replaced in place and anything
	 * else is appended. When nothing is cached, the caller's own list becomes the cache, so both
	 * share later changes. No row number is carried over here.
	 */
	public synchronized void addOrUpdateBalanceHistories(ArrayList<BalanceHistory> balanceHistories)
	{
		if (balanceHistories == null || balanceHistories.size() < 1)
			return;

		if (this.balanceHistories == null || this.balanceHistories.size() < 1)
			this.balanceHistories = balanceHistories;
		else
		{
			for (BalanceHistory balanceHistory : balanceHistories)
			{
				int indexOf = this.balanceHistories.indexOf(balanceHistory);
				if (indexOf != -1)
					this.balanceHistories.set(indexOf, balanceHistory);
				else
					this.balanceHistories.add(balanceHistory);
			}
		}
	}

	public synchronized void addOrUpdateClaims(ArrayList<Claim> claims)
	{
		if (claims == null || claims.size() < 1)
			return;

		// Claims are copied into a fresh list, so the caller's list stays apart from the cache.
		if (this.claims == null || this.claims.size() < 1)
			this.claims = new ArrayList<Claim>(claims);
		else
		{
			for (Claim claim : claims)
			{
				int indexOf = this.claims.indexOf(claim);
				if (indexOf != -1)
				{
					// The incoming claim object itself is given the cached row number when it
					// brings none, so it keeps its place for findCachedClaims.
					if (TextUtils.isEmpty(claim.getRowNo()))
						claim.setRowNo(this.claims.get(indexOf).getRowNo());
					this.claims.set(indexOf, claim);
				}
				else
					this.claims.add(claim);
			}
		}
	}

	/**
	 * Add/update the list of payments in this account. The payments are kept in a list
	 * sorted by payment id.
	 * 
	 * @param payments
	 *            the list of new or updated payments
	 */
	public synchronized void addOrUpdatePayments(ArrayList<Payment> payments)
	{
		if (payments == null || payments.size() < 1)
			return;

		if (this.payments == null || this.payments.size() < 1)
		{
			// Payments live in a SortedList ordered by payment id. Its notification callbacks do
			// nothing, so it only keeps that order and finds items by binary search.
			this.payments = new SortedList<Payment>(Payment.class, new SortedList.Callback<Payment>()
			{

				@Override
				public int compare(Payment o1, Payment o2)
				{
					return o1.getPaymentId().compareTo(o2.getPaymentId());
				}

				@Override
				public void onInserted(int position, int count)
				{
				}

				@Override
				public void onRemoved(int position, int count)
				{
				}

				@Override
				public void onMoved(int fromPosition, int toPosition)
				{
				}

				@Override
				public void onChanged(int position, int count)
				{
				}

				// SortedList treats two payments as the same item when equals says so, and judges
				// their contents equal on payment id alone.
				@Override
				public boolean areContentsTheSame(Payment oldItem, Payment newItem)
				{
					return oldItem.getPaymentId() != null ? oldItem.getPaymentId().equals(newItem.getPaymentId())
							: newItem.getPaymentId() == null;
				}

				@Override
				public boolean areItemsTheSame(Payment item1, Payment item2)
				{
					return item1.equals(item2);
				}

			});
			this.payments.addAll(payments);
		}
		else
		{
			for (Payment payment : payments)
			{
				// indexOf searches by payment id order and then by equals. updateItemAt replaces
				// the entry and moves it if its payment id changed.
				int indexOf = this.payments.indexOf(payment);
				if (indexOf != -1)
				{
					if (TextUtils.isEmpty(payment.getRowNo()))
					{
						// the update has no row number, so keep the cached one
						payment.setRowNo(this.payments.get(indexOf).getRowNo());
					}
					this.payments.updateItemAt(indexOf, payment);
				}
				else
					this.payments.add(payment);
			}
		}
	}

	/**
	 * Single payment goes through the sorted merge above.
	 */
	public void addPayment(Payment payment)
	{
		ArrayList<Payment> payments = new ArrayList<>(1);
		payments.add(payment);
		addOrUpdatePayments(payments);
	}

	public void addPaymentTemplate(PaymentTemplate paymentTemplate)
	{
		ArrayList<PaymentTemplate> paymentTemplates = new ArrayList<>(1);
		paymentTemplates.add(paymentTemplate);
		addOrUpdatePaymentTemplates(paymentTemplates);
	}

	/**
	 * Same merge as for claims, except that when nothing is cached the caller's list is adopted
	 * directly instead of copied.
	 */
	public synchronized void addOrUpdatePaymentTemplates(ArrayList<PaymentTemplate> paymentTemplates)
	{
		if (paymentTemplates == null || paymentTemplates.size() < 1)
			return;

		if (this.paymentTemplates == null || this.paymentTemplates.size() < 1)
			this.paymentTemplates = paymentTemplates;
		else
		{
			for (PaymentTemplate paymentTemplate : paymentTemplates)
			{
				int index = this.paymentTemplates.indexOf(paymentTemplate);
				if (index != -1)
				{
					if (TextUtils.isEmpty(paymentTemplate.getRowNo()))
					{
						// the update has no row number, so keep the cached one
						paymentTemplate.setRowNo(this.paymentTemplates.get(index).getRowNo());
					}
					this.paymentTemplates.set(index, paymentTemplate);
				}
				else
					this.paymentTemplates.add(paymentTemplate);
			}
		}
	}

	public synchronized void clearBalanceHistories()
	{
		balanceHistories = null;
	}

	public synchronized void clearClaims()
	{
		claims = null;
	}

	public synchronized void clearPaymentTemplates()
	{
		if (paymentTemplates != null)
			paymentTemplates = null;
	}

	/**
	 * After clearing, findCachedPayments returns null until addOrUpdatePayments builds a new
	 * sorted list.
	 */
	public synchronized void clearPayments()
	{
		if (payments != null)
			payments = null;
	}

	/**
	 * Serves one page from cache; rowFrom and rowCount must parse as integers, or Integer.valueOf
	 * throws. A claim matches when its row number is missing or at least rowFrom and its direction
	 * equals isIncomingClaims. Collection stops at rowCount matches. A cache smaller than
	 * rowCount, or too few matches, gives null, meaning no full page. Example: rowFrom "11" and
	 * rowCount "10" over incoming claims numbered 1 to 25 in order return claims 11 to 20.
	 */
	public synchronized ArrayList<Claim> findCachedClaims(String rowFrom, String rowCount, boolean isIncomingClaims)
	{
		if (claims == null || claims.size() < Integer.valueOf(rowCount))
			return null;

		ArrayList<Claim> foundClaims = new ArrayList<Claim>();
		for (Claim claim : claims)
		{
			// Items are taken in list order, not sorted by row number, and one without a row
			// number matches any rowFrom.
			if ((claim.getRowNo() == null || Integer.valueOf(claim.getRowNo()) >= Integer.valueOf(rowFrom))
					&& isIncomingClaims == claim.isIncoming())
				foundClaims.add(claim);

			if (foundClaims.size() >= Integer.valueOf(rowCount))
				return foundClaims;
		}

		return null;
	}

	/**
	 * Same paging as findCachedClaims, without a direction filter.
	 */
	public synchronized ArrayList<PaymentTemplate> findCachedPaymentTemplates(String rowFrom, String rowCount)
	{
		if (paymentTemplates == null || paymentTemplates.size() < Integer.valueOf(rowCount))
			return null;

		ArrayList<PaymentTemplate> foundPaymentTemplates = new ArrayList<PaymentTemplate>();
		for (PaymentTemplate paymentTemplate : paymentTemplates)
		{
			if (paymentTemplate.getRowNo() == null || Integer.valueOf(paymentTemplate.getRowNo()) >= Integer.valueOf(rowFrom))
				foundPaymentTemplates.add(paymentTemplate);

			if (foundPaymentTemplates.size() >= Integer.valueOf(rowCount))
				return foundPaymentTemplates;
		}

		return null;
	}

	public synchronized ArrayList<Payment> findCachedPayments(String rowFrom, String rowCount, boolean incomingPayments)
	{
		if (payments == null || payments.size() < Integer.valueOf(rowCount))
			return null;

		String direction = incomingPayments ? "I" : "O";

		ArrayList<Payment> foundPayments = new ArrayList<Payment>();
		// Walks the SortedList by index, so matches come out in payment id order.
		for (int i = 0; i < payments.size(); i++)
		{
			Payment payment = payments.get(i);
			if ((payment.getRowNo() == null || Integer.valueOf(payment.getRowNo()) >= Integer.valueOf(rowFrom))
					&& direction.equals(payment.getDirection()))
				foundPayments.add(payment);

			if (foundPayments.size() >= Integer.valueOf(rowCount))
				return foundPayments;
		}

		return null;
	}

	@Override
	public String getAccountId()
	{
		return accountId;
	}

	public String getAvailable()
	{
		return available;
	}

	public String getBalance()
	{
		return balance;
	}

	/**
	 * The plain getter returns the cached list itself. The Copy variant returns a new list holding
	 * the same element objects, so changing that list's membership leaves the cache untouched.
	 */
	public synchronized ArrayList<BalanceFuture> getBalanceFutures()
	{
		return balanceFutures;
	}

	public synchronized ArrayList<BalanceFuture> getBalanceFuturesCopy()
	{
		if (balanceFutures == null)
			return null;

		ArrayList<BalanceFuture> uBalanceFutures = new ArrayList<>();
		uBalanceFutures.addAll(balanceFutures);
		return uBalanceFutures;
	}

	public synchronized ArrayList<BalanceHistory> getBalanceHistories()
	{
		return balanceHistories;
	}

	public synchronized ArrayList<BalanceHistory> getBalanceHistoriesCopy()
	{
		if (balanceHistories == null)
			return null;

		ArrayList<BalanceHistory> uBalanceHistories = new ArrayList<>();
		uBalanceHistories.addAll(balanceHistories);
		return uBalanceHistories;
	}

	public synchronized ArrayList<Balance> getBalances()
	{
		return balances;
	}

	public synchronized ArrayList<Balance> getBalancesCopy()
	{
		if (balances == null)
			return null;

		ArrayList<Balance> uBalances = new ArrayList<>();
		uBalances.addAll(balances);
		return uBalances;
	}

	@Override
	public String getBic()
	{
		return bic;
	}

	public synchronized ArrayList<Claim> getClaims()
	{
		return claims;
	}

	public synchronized ArrayList<Claim> getClaimsCopy()
	{
		if (claims == null)
			return null;

		ArrayList<Claim> uClaims = new ArrayList<>();
		uClaims.addAll(claims);
		return uClaims;
	}

	public String getCurrency()
	{
		return currency;
	}

	@Override
	public String getCustomerId()
	{
		return customerId;
	}

	@Override
	public String getCustomerUser()
	{
		return customerUser;
	}

	public synchronized ArrayList<EventHistory> getEventHistories()
	{
		return eventHistories;
	}

	public synchronized ArrayList<EventHistory> getEventHistoriesCopy()
	{
		if (eventHistories == null)
			return null;

		ArrayList<EventHistory> uEventHistories = new ArrayList<>();
		uEventHistories.addAll(eventHistories);
		return uEventHistories;
	}

	@Override
	public String getIban()
	{
		return iban;
	}

	public String getLimit()
	{
		return limit;
	}

	@Override
	public String getName()
	{
		return name;
	}

	public synchronized ArrayList<PaymentTemplate> getPaymentTemplates()
	{
		return paymentTemplates;
	}

	public synchronized ArrayList<PaymentTemplate> getPaymentTemplatesCopy()
	{
		if (paymentTemplates == null)
			return null;

		ArrayList<PaymentTemplate> uPaymentTemplates = new ArrayList<>();
		uPaymentTemplates.addAll(paymentTemplates);
		return uPaymentTemplates;
	}

	/**
	 * Return payments as an array list in the order of the internal sorted list
	 * 
	 * @return the list of payments sorted by payment id
	 */
	public synchronized ArrayList<Payment> getPayments()
	{
		if (payments == null)
			return null;

		// SortedList is not a java.util.Collection, so it is copied element by element; unlike the
		// other plain getters, this one already returns a new list.
		ArrayList<Payment> uPayments = new ArrayList<>();
		for (int i = 0; i < payments.size(); i++)
			uPayments.add(payments.get(i));
		return uPayments;
	}

	/**
	 * Return the payments as an array list copy of internal sorted list of payments
	 * 
	 * @return the new list of payments sorted by payment id, or null if there are no payments
	 */
	public synchronized ArrayList<Payment> getPaymentsCopy()
	{
		if (payments == null)
			return null;

		ArrayList<Payment> uPayments = new ArrayList<>();
		// Copies the new list from getPayments once more; the lock is reentrant, so calling the
		// synchronized getPayments here does not block.
		uPayments.addAll(getPayments());
		return uPayments;
	}

	public synchronized ArrayList<Reservation> getReservations()
	{
		return reservations;
	}

	public synchronized ArrayList<Reservation> getReservationsCopy()
	{
		if (reservations == null)
			return null;

		ArrayList<Reservation> uReservations = new ArrayList<>();
		uReservations.addAll(reservations);
		return uReservations;
	}

	public String getReserved()
	{
		return reserved;
	}

	public String getReservedOther()
	{
		return reservedOther;
	}

	public String getReservedSavings()
	{
		return reservedSavings;
	}

	@Override
	public String getRole()
	{
		return role;
	}

	/**
	 * Unlike the other list getters, this one is not synchronized.
	 */
	public ArrayList<Saving> getSavings()
	{
		return savings;
	}

	@Override
	public String getType()
	{
		return type;
	}

	@Override
	public boolean isDefault()
	{
		return isDefault;
	}

	/**
	 * These setters replace a list outright with the caller's own list; no merging is done.
	 */
	public synchronized void setBalanceFutures(ArrayList<BalanceFuture> balanceFutures)
	{
		this.balanceFutures = balanceFutures;
	}

	public synchronized void setBalances(ArrayList<Balance> balances)
	{
		this.balances = balances;
	}

	public synchronized void setEventHistories(ArrayList<EventHistory> eventHistories)
	{
		this.eventHistories = eventHistories;
	}

	public synchronized void setReservations(ArrayList<Reservation> reservations)
	{
		this.reservations = reservations;
	}

	@Override
	public String toString()
	{
		// Appends accountId, a dash and customerId to the builder CommonUtils.startBuilder creates
		// from "Account ".
		StringBuilder sb = CommonUtils.startBuilder("Account ");
		sb.append(accountId).append("-").append(customerId);
		return sb.toString();
	}
}
