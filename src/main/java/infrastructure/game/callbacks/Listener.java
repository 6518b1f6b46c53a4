package infrastructure.game.callbacks;

/**
 * Marker interface with no members; implementing it adds no behavior.
 */
public interface Listener {
}
