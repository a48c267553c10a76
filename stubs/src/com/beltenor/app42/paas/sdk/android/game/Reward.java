// Stand-in for the App42 client SDK's Reward: one user's points of one reward in a game, with the
// user's rank among that reward's earners.
package com.beltenor.app42.paas.sdk.android.game;

import java.math.BigDecimal;

public class Reward {
	public String gameName;
	public BigDecimal points;
	String userName;
	int rank;

	public String getUserName() {
		return userName;
	}

	public BigDecimal getPoints() {
		return points;
	}

	public int getRank() {
		return rank;
	}
}
