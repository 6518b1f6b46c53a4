package cyronex.games.cryptica;

/**
 * Opens the level complete dialog on the UI thread.
 */
final class LevelCompleteTask implements Runnable
{
	final ResultDialogController popup;

	LevelCompleteTask(final ResultDialogController popup)
	{
		this.popup = popup;
	}

	@Override
	public final void run()
	{
		// This dialog is built on the UI thread, because showLevelComplete posts this task there.
		popup.show(new LevelCompleteDialog(popup.activity, popup.activity.surfaceView, false));
	}
}
