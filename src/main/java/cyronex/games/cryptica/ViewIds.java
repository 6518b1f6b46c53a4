/*
 * View ids in the dialog layouts: rank and label pictures, the package complete picture, the rate
 * dialog's later, now and three text views, and the banner picture.
 */
package cyronex.games.cryptica;

public final class ViewIds
{
	public static final int ratingImage = R.id.ratingImage;
	public static final int labelImage = R.id.labelImage;
	public static final int packageCompleteImage = R.id.packageCompleteImage;
	public static final int rateLater = R.id.rateLater;
	public static final int rateNow = R.id.rateNow;
	public static final int rateTextOne = R.id.rateTextOne;
	public static final int rateTextTwo = R.id.rateTextTwo;
	public static final int rateTextThree = R.id.rateTextThree;
	public static final int bannerImage = R.id.bannerImage;
}
