/*
 * Names the dialog layouts by their resource ids: the star rank, package complete, rate and banner
 * dialogs.
 */
package cyronex.games.cryptica;

public final class LayoutIds
{
	public static final int starRatingDialog = R.layout.star_rating_dialog;
	public static final int packageCompleteDialog = R.layout.package_complete_dialog;
	public static final int rateDialog = R.layout.rate_dialog;
	public static final int bannerDialog = R.layout.banner_dialog;
}
