/*
 * Manages one banner AdView inside a caller-supplied RelativeLayout, driven by the static settings
 * in FelAdManager. Each constructor places a hidden banner built with FelAdManager.defaultAdmobId.
 * After a successful config load the manager calls initConfigredAdviews on instances registered
 * with FelAdManager.add, which may swap in a banner for the configured admobId. showAd reveals the
 * container and requests an ad once per AdView, dismiss hides it, and callOnDestroy releases the
 * view; FelAdManager.init must run first so defaultAdmobId is set.
 */
package com.solbelor.felad;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class FelAd
{
	private AdView adView;
	/**
	 * When true, a configured id that differs from the default always replaces the banner, and
	 * showAd ignores FelAdManager.isEnableAd.
	 */
	private boolean useCustomAdmobId = false;
	private RelativeLayout container;
	/**
	 * Whether loadAd was already sent for the current adView, so repeated showAd calls request
	 * only one ad; reset whenever the view is replaced or destroyed.
	 */
	private boolean admobLoaded = false;

	public FelAd(Activity activity, int id)
	{
		// With ads disabled in the build, container and adView stay null, and every other public
		// method returns early on the same flag.
		if (FelAdManager.isDisabledInBuild)
		{
			return;
		}

		container = activity.findViewById(id);
		if (container == null)
		{
			FelDebug.e("AD wrapper doesn't exist!");
			return;
		}
		setupDefaultAd(activity);
	}

	public FelAd(Activity activity, int id, boolean useCustomAdmobId)
	{
		if (FelAdManager.isDisabledInBuild)
		{
			return;
		}

		container = activity.findViewById(id);
		this.useCustomAdmobId = useCustomAdmobId;
		if (container == null)
		{
			FelDebug.e("AD wrapper doesn't exist!");
			return;
		}

		setupDefaultAd(activity);
	}

	public FelAd(Activity activity, RelativeLayout container)
	{
		if (FelAdManager.isDisabledInBuild)
		{
			return;
		}

		this.container = container;
		if (this.container == null)
		{
			FelDebug.e("AD wrapper doesn't exist!");
			return;
		}

		setupDefaultAd(activity);
	}

	private void setupDefaultAd(Activity activity)
	{
		// Admob Ad
		try
		{
			adView = new AdView(activity, AdSize.BANNER, FelAdManager.defaultAdmobId);
			container.addView(adView);
			adView.setVisibility(View.GONE);

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void initConfigredAdviews(Activity activity)
	{

		try
		{
			if (FelAdManager.isDisabledInBuild)
			{
				return;
			}

			// Custom mode does not consult isShowDefaultAd, so it can swap banners even after a
			// failed load; otherwise only a successful load (isShowDefaultAd false) leads to
			// setupAdmobView.
			if (useCustomAdmobId)
			{
				if (!FelAdManager.defaultAdmobId.equals(FelAdManager.admobId))
				{
					setupAdmobView(activity);
				}
			}
			else
			{
				if (!FelAdManager.isShowDefaultAd)
				{
					if (container != null)
					{
						try
						{
							setupAdmobView(activity);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
						catch (OutOfMemoryError e)
						{
							e.printStackTrace();
						}
						catch (ExceptionInInitializerError e)
						{
							e.printStackTrace();
						}
					}
				}
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	private void setupAdmobView(Activity activity)
	{
		// Equal ids mean the constructor's default banner already matches, so nothing is rebuilt;
		// otherwise the old view is destroyed and detached before its replacement enters the same
		// container.
		if (!FelAdManager.defaultAdmobId.equals(FelAdManager.admobId))
		{
			if (adView != null)
			{
				adView.destroy();
				container.removeView(adView);
			}
			adView = new AdView(activity, AdSize.BANNER, FelAdManager.admobId);
			admobLoaded = false;
			adView.setAdListener(new AdListener()
			{

				@Override
				public void onReceiveAd(Ad ad)
				{
					FelDebug.e("Admob onReceiveAd!");
				}

				@Override
				public void onPresentScreen(Ad ad)
				{
				}

				@Override
				public void onLeaveApplication(Ad ad)
				{
				}

				@Override
				public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode)
				{
					FelDebug.e("Admob onFailedToReceiveAd：" + errorCode);
				}

				@Override
				public void onDismissScreen(Ad ad)
				{
				}
			});
			container.addView(adView);
			adView.setVisibility(View.GONE);
		}
	}

	private void showAdmob()
	{
		FelDebug.i("show admob ad");

		if (container != null)
		{
			showView(container);
		}

		if (adView != null)
		{
			adView.setVisibility(View.VISIBLE);
			// Example: two showAd calls after setup send one AdRequest; after setupAdmobView or
			// callOnDestroy the flag is false again and the next show loads anew.
			if (!admobLoaded)
			{
				FelDebug.e("Load Admob Ad");
				adView.loadAd(new AdRequest());
				admobLoaded = true;
			}

		}

	}

	private void hideView(View view)
	{
		if (view != null)
		{
			view.setVisibility(View.GONE);
		}
	}

	private void showView(View view)
	{
		if (view != null)
		{
			view.setVisibility(View.VISIBLE);
		}
	}

	private void showDefaultAds()
	{
		FelDebug.i("Show default ads");
		showAdmob();
	}

	public void show()
	{
		showAd();
	}

	public void showAd()
	{
		try
		{
			if (FelAdManager.isDisabledInBuild)
			{
				return;
			}

			if (useCustomAdmobId)
			{
				showDefaultAds();
			}
			else
			{
				if (FelAdManager.isEnableAd)
				{
					if (FelAdManager.isShowDefaultAd)
					{
						showDefaultAds();
					}
					else
					{
						showAdmob();
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	public void dismiss()
	{
		if (FelAdManager.isDisabledInBuild)
		{
			return;
		}

		// Only the container is hidden; adView keeps its visibility and loaded state, so a later
		// showAd redisplays it without a new request.
		if (FelAdManager.isEnableAd)
		{
			hideView(container);
		}
	}

	public void callOnDestroy()
	{
		if (FelAdManager.isDisabledInBuild)
		{
			return;
		}

		// The view is destroyed but left in the container; clearing the flag makes a later show
		// call loadAd on it again.
		if (adView != null)
		{
			adView.destroy();
			admobLoaded = false;
		}
	}
}
