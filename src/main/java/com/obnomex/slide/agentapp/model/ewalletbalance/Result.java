/*
 * Describes one e-wallet with its limits and balance as read by Gson, and implements Serializable
 * so an instance can be written with Java object serialization. Most values are Strings that
 * callers parse. balance is a double and deposit an int, so Gson converts those two while reading.
 */
package com.obnomex.slide.agentapp.model.ewalletbalance;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Result implements Serializable {

	/**
	 * Fixed version id for Java serialization. Changing it makes objects written before the change
	 * fail to read back with InvalidClassException.
	 */
	private static final long serialVersionUID = 4444607916645572116L;
	@SerializedName("id")
	@Expose
	private String id;
	@SerializedName("country_currency_code")
	@Expose
	private String countryCurrencyCode;
	/**
	 * is_active and is_default hold flags as Strings. A JSON true or false becomes the text true
	 * or false.
	 */
	@SerializedName("is_active")
	@Expose
	private String isActive;
	@SerializedName("cash_in_limit")
	@Expose
	private String cashInLimit;
	@SerializedName("cash_out_limit")
	@Expose
	private String cashOutLimit;
	@SerializedName("credit_line")
	@Expose
	private String creditLine;
	@SerializedName("min_balance")
	@Expose
	private String minBalance;
	@SerializedName("deposit_limit")
	@Expose
	private String depositLimit;
	/**
	 * Primitive: a missing or null balance reads as 0.0, indistinguishable from a real zero
	 * balance.
	 */
	@SerializedName("balance")
	@Expose
	private double balance;
	/**
	 * Read as int, so a fractional JSON value such as 12.5 makes Gson fail with a
	 * JsonSyntaxException rather than rounding. A missing value leaves 0.
	 */
	@SerializedName("deposit")
	@Expose
	private int deposit;
	@SerializedName("ewallet_type")
	@Expose
	private String ewalletType;
	@SerializedName("is_default")
	@Expose
	private String isDefault;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCountryCurrencyCode() {
		return countryCurrencyCode;
	}

	public void setCountryCurrencyCode(String countryCurrencyCode) {
		this.countryCurrencyCode = countryCurrencyCode;
	}

	public String getIsActive() {
		return isActive;
	}

	public void setIsActive(String isActive) {
		this.isActive = isActive;
	}

	public String getCashInLimit() {
		return cashInLimit;
	}

	public void setCashInLimit(String cashInLimit) {
		this.cashInLimit = cashInLimit;
	}

	public String getCashOutLimit() {
		return cashOutLimit;
	}

	public void setCashOutLimit(String cashOutLimit) {
		this.cashOutLimit = cashOutLimit;
	}

	public String getCreditLine() {
		return creditLine;
	}

	public void setCreditLine(String creditLine) {
		this.creditLine = creditLine;
	}

	public String getMinBalance() {
		return minBalance;
	}

	public void setMinBalance(String minBalance) {
		this.minBalance = minBalance;
	}

	public String getDepositLimit() {
		return depositLimit;
	}

	public void setDepositLimit(String depositLimit) {
		this.depositLimit = depositLimit;
	}

	public double getBalance() {
		return balance;
	}

	public void setBalance(double balance) {
		this.balance = balance;
	}

	public int getDeposit() {
		return deposit;
	}

	public void setDeposit(int deposit) {
		this.deposit = deposit;
	}

	public String getEwalletType() {
		return ewalletType;
	}

	public void setEwalletType(String ewalletType) {
		this.ewalletType = ewalletType;
	}

	public String getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(String isDefault) {
		this.isDefault = isDefault;
	}
}
