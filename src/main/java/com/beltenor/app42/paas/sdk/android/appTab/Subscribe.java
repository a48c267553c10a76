package com.beltenor.app42.paas.sdk.android.appTab;

import java.util.ArrayList;

/**
 * A user's subscriptions as SubscribeService returns them: the one just made, or all of them.
 */
public class Subscribe {
	String userName;
	ArrayList<Scheme> schemeList = new ArrayList<Scheme>();

	public String getUserName() {
		return userName;
	}

	public ArrayList<Scheme> getSchemeList() {
		return schemeList;
	}

	public static class Scheme {
		String name;
		String packageName;
		boolean autoRenew;

		public String getName() {
			return name;
		}

		public String getPackageName() {
			return packageName;
		}

		public boolean isAutoRenew() {
			return autoRenew;
		}
	}
}
