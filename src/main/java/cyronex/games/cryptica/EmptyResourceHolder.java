/*
 * Declares an empty final class with no fields or methods.
 */
package cyronex.games.cryptica;

public final class EmptyResourceHolder
{
}
