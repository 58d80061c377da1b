/*
 * Plain holder for a download URL, a version code and a file name, with no logic.
 */
package BannerAdForProxy;

public class MoreGamesPackage {
	public String downloadUrl;
	public int versionCode;
	public String fileName;
}
