/*
 * Holds one analytics event as a serializable set of string fields, each starting as an empty
 * string. The fields are filled by one of four constructors or by setters that return this, so
 * calls can be chained. getJsonObject flattens the fields into a JSONObject under fixed keys. On a
 * JSONException it returns null instead of a partial object, so callers must check for null.
 */
package com.veldatro.plugins.rga;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class RGAEvent implements Serializable{
	
	/**
	 * These are the JSON keys written by getJsonObject; changing a value renames that field in
	 * every serialized event.
	 */
	private static final String NAME = "Name";
	 private static final String REFERRAL_URL = "ReferralUrl";
	 private static final String SUB_EVENT = "Subevent";
	 private static final String CURRENCY_TYPE = "CurrencyType";
	 private static final String ACCOUNT_BALANCE = "AccountBalance";
	 private static final String CURRENCY_VALUE = "CurrencyValue";
	 private static final String TIME_STAMP = "Timestamp";
	 private static final String NETWORK_STATUS = "NetworkStatus";
	 
	 /**
	  * A fixed serialVersionUID keeps stored instances readable across builds while the field
	  * layout stays compatible.
	  */
	 private static final long serialVersionUID = 4820172772063865148L;
	 
	 public String name="";
	 public String subEvent="";
	 public String currencyType="";
	 public String currencyValue="";
	 public String accountBalance="";
	 public String referralUrl="";
	 /**
	  * No constructor or setter assigns these two fields; only subclasses or same-package code can
	  * fill them, otherwise they serialize as empty strings.
	  */
	 protected String timeStamp="";
	 protected String networkStatus="";
	 
	 public RGAEvent(){
	 }
	 
	 public RGAEvent(String name,String subEvent){
		 this.name=name;
		 this.subEvent=subEvent;
		 
	 }
	 
	 public RGAEvent(String name,String subEvent,String referralUrl){
		 this.name=name;
		 this.subEvent=subEvent;
		 this.referralUrl=referralUrl;
		 
	 }
	 
	 public RGAEvent(String name,String subEvent,String currencyType,String currencyValue,String accountBalance,String referralUrl){
		 this.name=name;
		 this.subEvent=subEvent;
		 this.currencyType=currencyType;
		 this.currencyValue=currencyValue;
		 this.accountBalance=accountBalance;
		 this.referralUrl=referralUrl;
	 }

	 /**
	  * Writes the fields in a fixed order under the key constants; a field set to null leaves its
	  * key out, because org.json's put removes the mapping for a null value.
	  */
	 protected JSONObject getJsonObject(){
		 
		 JSONObject jsonObj = new JSONObject();
         try
         {
        	  jsonObj.put(NAME,this.name);
             jsonObj.put(TIME_STAMP,this.timeStamp);
             jsonObj.put(SUB_EVENT,this.subEvent);
             jsonObj.put(CURRENCY_TYPE,this.currencyType);
             jsonObj.put(CURRENCY_VALUE,this.currencyValue);
             jsonObj.put(ACCOUNT_BALANCE,this.accountBalance);
             jsonObj.put(REFERRAL_URL,this.referralUrl);
             jsonObj.put(NETWORK_STATUS,this.networkStatus);
         }
         catch (JSONException e)
         {
        	 e.printStackTrace();
             jsonObj = null;
         }
         return jsonObj;
	 }
	 
	 @Override
	 public String toString() {
		 return "RGAEvent [name=" + name + ", timeStamp="
					+ timeStamp + ", subEvent=" + subEvent + ", currencyType="
					+ currencyType + ", currencyValue=" + currencyValue
					+ ", accountBalance=" + accountBalance + ", referralUrl="
					+ referralUrl + ", networkStatus=" + networkStatus + "]";
	 }
	 
	/**
	 * Each setter returns this so calls chain, e.g. new RGAEvent().setName("a").setSubEvent("b")
	 * gives name "a" and subEvent "b".
	 */
	public RGAEvent setName(String name) {
		this.name = name;
		return this;
	}
	
	public RGAEvent setSubEvent(String subEvent) {
		this.subEvent = subEvent;
		return this;
	}
	
	public RGAEvent setCurrencyType(String currencyType) {
		this.currencyType = currencyType;
		return this;
		
	}
	public RGAEvent setCurrencyValue(String currencyValue) {
		this.currencyValue = currencyValue;
		return this;
	}
	
	public RGAEvent setAccountBalance(String accountBalance) {
		this.accountBalance = accountBalance;
		return this;
	}
	
	public RGAEvent setReferralUrl(String referralUrl) {
		this.referralUrl = referralUrl;
		return this;
	}
	
}
