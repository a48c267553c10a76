/*
 * Plain holder for one reward deal: merchant, offer text, cost in points, unique id, terms text
 * and an integer flag, each with a getter and setter. Rewards.getRewards fills everything except
 * tmc.
 */
package com.brirorio.connect;

public class RewardItem {
	private String merchantName;
	private String offerDescription;
	private int points;
	private String uniqueId;
	private String tmc;
	/**
	 * Stays 0 unless the API reply contains the "isBrirorio" key.
	 */
	private int isBrirorio=0;
	public String getTmc() {
		return tmc;
	}
	public void setTmc(String tmc) {
		this.tmc = tmc;
	}
	public String getMerchantName() {
		return merchantName;
	}
	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}
	public String getOfferDescription() {
		return offerDescription;
	}
	public void setOfferDescription(String offerDescription) {
		this.offerDescription = offerDescription;
	}
	public int getPoints() {
		return points;
	}
	public void setPoints(int points) {
		this.points = points;
	}
	public String getUniqueId() {
		return uniqueId;
	}
	public void setUniqueId(String uniqueId) {
		this.uniqueId = uniqueId;
	}
	public int getIsBrirorio() {
		return isBrirorio;
	}
	public void setIsBrirorio(int isBrirorio) {
		this.isBrirorio = isBrirorio;
	}
	

}
