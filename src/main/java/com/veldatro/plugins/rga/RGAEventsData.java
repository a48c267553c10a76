/*
 * Collects device and game identity once, at construction, from DeviceUtility and the given game
 * ID and version. It holds a list of sessions that the caller assigns afterwards. getJsonObject
 * writes the identity fields plus a "Sessions" array. That array comes from
 * getJsonArrayOfSessions, which converts each session with its own getJsonObject. If the sessions
 * list was never assigned, the array is null and the "Sessions" key is left out of the output.
 */
package com.veldatro.plugins.rga;

import android.content.Context;

import com.veldatro.plugins.rga.utils.DeviceUtility;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class RGAEventsData implements Serializable
{
     private static final long serialVersionUID = 306439556693913495L;
     
     /**
      * These key strings, spellings included, are the field names in the output JSON; renaming one
      * changes what the receiver gets.
      */
     private static final String DEVICE_ID = "DeviceID";
     private static final String ID_FOR_VENDOR = "IdentifierForVendor";
     private static final String UNIQUE_ID = "UniqueIdentifier";
     private static final String MAC_ID = "MACId";
     private static final String MAC_SHA1 = "MAC_SHA1";
     private static final String GAME_VERSION = "GameVersion";
     private static final String GAME_ID = "GameID";
     private static final String PLATEFORM = "Plateform";
     private static final String DEVICE = "Device";
     private static final String SESSIONS = "Sessions";
     
     public String deviceId = "";
     public String idForVendor="";
     public String uniqueId="";
     public String macId="";
     public String macSHA1="";
     public String gameVersion="";
     public String gameId="";
     public String plateform="";
     public String device="";
     /**
      * The constructor does not set this list, so it stays null until a caller assigns it.
      */
     public ArrayList<RGASession> sessions;
     
     protected RGAEventsData(Context context, String gameID, String gameVersion)
     {
    	
    	 this.deviceId = DeviceUtility.getAndroidId(context);
         this.macId = DeviceUtility.getMACId(context);
         this.macSHA1 = DeviceUtility.getMACIdSHA1(context);
         this.gameVersion = gameVersion;
         this.gameId = gameID;
         this.plateform = "Android";
         this.device = DeviceUtility.getDeviceModel();
         // idForVendor receives the manufacturer value, while uniqueId is never assigned here and
         // stays an empty string.
         this.idForVendor=DeviceUtility.getDeviceManufacturer();
         
        
         
	}
     
     protected JSONObject getJsonObject()
     {
         JSONObject jsonObject = new JSONObject();
         try
         {
        	 jsonObject.put(DEVICE_ID, deviceId);
             jsonObject.put(ID_FOR_VENDOR,idForVendor);
             jsonObject.put(UNIQUE_ID,uniqueId);
             jsonObject.put(MAC_ID,macId);
             jsonObject.put(MAC_SHA1,macSHA1);
             jsonObject.put(GAME_VERSION,gameVersion);
             jsonObject.put(GAME_ID,gameId);
             jsonObject.put(PLATEFORM,plateform);
             jsonObject.put(DEVICE, device);
             jsonObject.put(SESSIONS, this.getJsonArrayOfSessions());
            
         }
         catch (JSONException e)
         {
        	 // Unlike RGAEvent, a failure here still returns the object, holding whatever keys
        	 // were put before the exception.
        	 e.printStackTrace();
         }
         return jsonObject;
     }
     
     private JSONArray getJsonArrayOfSessions()
     {
	     	// Returns null for a null list, which the caller's put treats as removing the key; an
	     	// empty list gives an empty array instead.
	     	JSONArray jsonArr = null;
	         if (sessions == null)
	         {
	             System.out.println("No Sessions to Send");
	         }
	         else
	         {
	             jsonArr = new JSONArray();
	             for (int i = 0; i < sessions.size(); i++)
	             {
	                 JSONObject obj = sessions.get(i).getJsonObject();
	                 // Sessions whose conversion returns null are skipped, so three sessions with
	                 // the middle one failing give a two-element array.
	                 if (obj != null)
	                 {
	                     jsonArr.put(obj);
	                 }
	             }
	         }
	         return jsonArr;
     }

	@Override
	public String toString() {
		return "RGAEventsData [deviceId=" + deviceId + ", idForVendor="
				+ idForVendor + ", uniqueId=" + uniqueId + ", macId=" + macId
				+ ", macSHA1=" + macSHA1 + ", gameVersion=" + gameVersion
				+ ", gameId=" + gameId + ", plateform=" + plateform
				+ ", device=" + device + ", sessions=" + sessions + "]";
	}
     
 
}
