/*
 * Maps a grid cell to a wall or stone frame, cycling through 12 frames; for example, cell (1, 3)
 * gives 13 % 12 + 28 = 29.
 */
package cyronex.games.cryptica;

public final class PaletteIndex {
   public static int wallFrame(int row, int column) {
      return (row * 10 + column) % 12 + 28;
   }

   public static int stoneFrame(int row, int column) {
      return (row * 10 + column) % 12 + 40;
   }
}
