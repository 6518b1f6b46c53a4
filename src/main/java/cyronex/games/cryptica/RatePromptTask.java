package cyronex.games.cryptica;

/**
 * Opens the rate prompt on the UI thread.
 */
final class RatePromptTask implements Runnable
{
	final ResultDialogController popup;

	RatePromptTask(final ResultDialogController popup)
	{
		this.popup = popup;
	}

	@Override
	public final void run()
	{
		// The dialog is built here so that it is created on the UI thread that shows it.
		popup.show(new RateDialog(popup.activity));
	}
}
