/*
 * Backs the catalog ListView with reward items kept sorted by ascending points. loadGiftItems
 * clears the list and, when the network is up, asks AsyncApp42Service for the catalog with this
 * adapter as listener. onGetGiftItems then inserts each item in order, refreshes the list, hides
 * the progress view and logs an analytics event with the item count. If nothing arrived, it shows
 * a no-deals message. A row's redeem button is enabled only when the points in UserContext cover
 * the item, and a tap sends the item's JSON to the hosting CatalogActivity.
 */
package com.brirorio.connect;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.veldatro.plugins.rga.RGAEvent;
import com.veldatro.plugins.rga.RGAManager;
import com.brirorio.game.FlurryEvent;
import com.brirorio.game.R;
import com.brirorio.util.LoadingUtil;
import com.brirorio.util.NetworkUtil;

import java.util.ArrayList;

public class CatalogActivityAdapter extends BaseAdapter implements AsyncApp42Service.CatalogueListener {
	
	private ArrayList<RewardItem> giftItemList = new ArrayList<RewardItem>();
	private Context context;
	private View mProgressView;
	
	public CatalogActivityAdapter(Context context, View progressView) { 
		this.context = context;
		mProgressView = progressView;
	}

	public void loadGiftItems() {
		// The list is cleared before the network check, so an offline call leaves it empty.
		giftItemList.clear();
		
		if(!NetworkUtil.isNetworkAvailable(context)) {
			LoadingUtil.showNetworkError(mProgressView);
		} else {
			AsyncApp42Service.instance().getCatalogItemList(this);
		}
	}
	@Override
	public int getCount() {
		return giftItemList.size();
	}
 
	@Override
	public Object getItem(int position) {
		return giftItemList.get(position);
	}
 
	@Override
	public long getItemId(int position) {
		return 0;
	}
 
	@Override
	public View getView(int pos, View inView, ViewGroup parent) {
		
		View view = inView;
		// Reuses inView when the ListView passes one and inflates item_gift only otherwise; every
		// field below is set again because a reused row still shows another item's values.
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.item_gift, null);
		}
		final RewardItem item = giftItemList.get(pos);
		Log.d("Brirorio", "GiftItem offerDesc" + item.getOfferDescription() + " points:" + item.getPoints());
		
		((TextView) view.findViewById(R.id.item_name)).setText(item.getOfferDescription());
		((TextView) view.findViewById(R.id.item_price)).setText(String.valueOf(item.getPoints()));
		
		Button btn = (Button)view.findViewById(R.id.redeem);
		// Equal points count as affordable: a 50-point item with 50 points gets an enabled Redeem
		// button, while with 49 points it shows the earn-points text and is disabled.
		if( item.getPoints() > UserContext.MyZapperPoints ) {
			btn.setEnabled(false);
			btn.setText(R.string.txt_earn_points);
		} else {
			btn.setEnabled(true);
			btn.setText(R.string.txt_redeem);
		}
		
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((CatalogActivity)context).onRedeemClicked(Utils.getItemJSON(item));
			}
		});
		
		return view;
	}

	@Override
	public void onGetGiftItems(ArrayList<RewardItem> itemList) {
		
		// A null list is handled like an empty one: the list is still refreshed, the progress view
		// hidden and the no-deals message shown.
		if(itemList != null) {
			for(int i=0; i<itemList.size(); i++)
				insertSorted(itemList.get(i));
		}
		notifyDataSetChanged();
		LoadingUtil.hide(mProgressView);
		
		String SubEventName = "Redeem_Deal;Eligibility_Deal";
		// The value carries the number of items now held, for example Redeem_Deal;3 after three
		// items arrive.
		String subEventValue = "Redeem_Deal;" + giftItemList.size();
		
		FlurryEvent.logFlurryEvent("Brirorio_Connect", SubEventName, subEventValue);
		RGAEvent rgaEvent = new RGAEvent("Brirorio_Connect", subEventValue);
		RGAManager.sendEvent(rgaEvent);
		
		if (giftItemList.size() <= 0) {
			LoadingUtil.showMessage(mProgressView, Constants.alert_no_deal);
		}
	}
	
	/**
	 * Finds the first item costing strictly more and inserts before it, so items with equal points
	 * keep their arrival order; inserting 20 into [10, 20, 30] lands at index 2, giving [10, 20,
	 * 20, 30].
	 */
	private void insertSorted(RewardItem nextItem) {
		
		int i=0;
		for(i=0; i<giftItemList.size(); i++) {
			
			RewardItem cur = giftItemList.get(i); 
			if (cur.getPoints() > nextItem.getPoints()) {
				break;
			}
		}
		giftItemList.add(i, nextItem);
	}

}
