package cyronex.games.cryptica;

/**
 * Opens the package complete dialog on the UI thread.
 */
final class PackageCompleteTask implements Runnable
{
	final ResultDialogController popup;

	PackageCompleteTask(final ResultDialogController popup)
	{
		this.popup = popup;
	}

	@Override
	public final void run()
	{
		// The dialog is built here so that it is created on the UI thread that shows it.
		popup.show(new PackageCompleteDialog(popup.activity, popup.activity.surfaceView));
	}
}
