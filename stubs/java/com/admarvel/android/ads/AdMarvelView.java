/*
 * Stand-in for the AdMarvel ad SDK's view (no ad service is rebuilt here): a plain View that takes
 * ad requests and never fills; a listener, when one is set, hears the request and the failure.
 */
package com.admarvel.android.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.Map;

public class AdMarvelView extends View {
	public interface AdMarvelViewListener {
		void onClickAd(AdMarvelView adMarvelView, String url);
		void onClose();
		void onExpand();
		void onFailedToReceiveAd(AdMarvelView adMarvelView, int errorCode, Utils.ErrorReason errorReason);
		void onReceiveAd(AdMarvelView adMarvelView);
		void onRequestAd(AdMarvelView adMarvelView);
	}

	private AdMarvelViewListener listener;
	private Map<String, String> targetParams;

	public AdMarvelView(Context context) {
		super(context);
	}

	public AdMarvelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// No ad ever fills, so the view takes no room.
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(0, 0);
	}

	public void setListener(AdMarvelViewListener listener) {
		this.listener = listener;
	}

	public void setDisableAnimation(boolean disable) {
	}

	/**
	 * Unlike the real SDK, which fetches an ad over the network, this stub fetches nothing and
	 * reports a failure at once, with code 204.
	 */
	public void requestNewAd(Map<String, String> targetParams, String partnerId, String siteId) {
		this.targetParams = targetParams;
		if (listener != null) {
			listener.onRequestAd(this);
			listener.onFailedToReceiveAd(this, 204, Utils.ErrorReason.NO_AD_FOUND);
		}
	}
}
