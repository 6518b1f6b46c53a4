package infrastructure.game.callbacks;

/**
 * Told by the startup thread when loading has ended.
 */
public interface Listener {
	public void onLoaded();
}
