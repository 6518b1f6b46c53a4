package cyronex.games.cryptica;

/**
 * Opens the intro dialog on the UI thread.
 */
final class FirstLevelDialogTask implements Runnable
{
	final ResultDialogController popup;

	FirstLevelDialogTask(final ResultDialogController popup)
	{
		this.popup = popup;
	}

	@Override
	public final void run()
	{
		// The dialog is built and shown inside run, because show requires the UI thread.
		popup.show(new SplashDialog(popup.activity));
	}
}
