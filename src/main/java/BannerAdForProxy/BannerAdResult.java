/*
 * Plain field holder for a banner list, a percentage, a message, an upgrade offer and a payment
 * package string, with no logic.
 */
package BannerAdForProxy;

import com.solbelor.rpc.ads.model.GameAdBanner;

import java.util.List;

public class BannerAdResult {
	public List<GameAdBanner> ads;
	public int percentage;
	public AdMessage adMessage;
	public AdUpgrade adUpgrade;
	public String paymentPackage;
}
