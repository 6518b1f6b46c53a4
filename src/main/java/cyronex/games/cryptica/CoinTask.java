package cyronex.games.cryptica;

/**
 * Opens the star rank dialog on the UI thread.
 */
final class CoinTask implements Runnable
{
	final ResultDialogController popup;

	CoinTask(final ResultDialogController popup)
	{
		this.popup = popup;
	}

	@Override
	public final void run()
	{
		// show must run on the UI thread; ResultDialogController posts this task with
		// runOnUiThread.
		popup.show(new StarRatingDialog(popup.activity, popup.activity.surfaceView));
	}
}
