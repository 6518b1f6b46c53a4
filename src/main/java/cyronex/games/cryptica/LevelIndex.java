package cyronex.games.cryptica;

public final class LevelIndex {
    /**
     * Maps pack i and a level count i2 from 15 to 90 in steps of 15 to a code: z true gives 12 to
     * 17 for pack 1, 25 to 30 for pack 2, 38 to 43 for pack 3 and 51 to 56 for pack 4; z false
     * gives 6 to 11, 19 to 24, 32 to 37 and 45 to 50. For example, pack 2 with 45 and z false
     * returns 21.
     */
    public static int levelCode(int i, int i2, boolean z) {
        if (z && i == 1 && i2 == 15) {
            return 12;
        }
        if (z && i == 1 && i2 == 30) {
            return 13;
        }
        if (z && i == 1 && i2 == 45) {
            return 14;
        }
        if (z && i == 1 && i2 == 60) {
            return 15;
        }
        if (z && i == 1 && i2 == 75) {
            return 16;
        }
        if (z && i == 1 && i2 == 90) {
            return 17;
        }
        if (z && i == 2 && i2 == 15) {
            return 25;
        }
        if (z && i == 2 && i2 == 30) {
            return 26;
        }
        if (z && i == 2 && i2 == 45) {
            return 27;
        }
        if (z && i == 2 && i2 == 60) {
            return 28;
        }
        if (z && i == 2 && i2 == 75) {
            return 29;
        }
        if (z && i == 2 && i2 == 90) {
            return 30;
        }
        if (z && i == 3 && i2 == 15) {
            return 38;
        }
        if (z && i == 3 && i2 == 30) {
            return 39;
        }
        if (z && i == 3 && i2 == 45) {
            return 40;
        }
        if (z && i == 3 && i2 == 60) {
            return 41;
        }
        if (z && i == 3 && i2 == 75) {
            return 42;
        }
        if (z && i == 3 && i2 == 90) {
            return 43;
        }
        if (z && i == 4 && i2 == 15) {
            return 51;
        }
        if (z && i == 4 && i2 == 30) {
            return 52;
        }
        if (z && i == 4 && i2 == 45) {
            return 53;
        }
        if (z && i == 4 && i2 == 60) {
            return 54;
        }
        if (z && i == 4 && i2 == 75) {
            return 55;
        }
        if (z && i == 4 && i2 == 90) {
            return 56;
        }
        if (!z && i == 1 && i2 == 15) {
            return 6;
        }
        if (!z && i == 1 && i2 == 30) {
            return 7;
        }
        if (!z && i == 1 && i2 == 45) {
            return 8;
        }
        if (!z && i == 1 && i2 == 60) {
            return 9;
        }
        if (!z && i == 1 && i2 == 75) {
            return 10;
        }
        if (!z && i == 1 && i2 == 90) {
            return 11;
        }
        if (!z && i == 2 && i2 == 15) {
            return 19;
        }
        if (!z && i == 2 && i2 == 30) {
            return 20;
        }
        if (!z && i == 2 && i2 == 45) {
            return 21;
        }
        if (!z && i == 2 && i2 == 60) {
            return 22;
        }
        if (!z && i == 2 && i2 == 75) {
            return 23;
        }
        if (!z && i == 2 && i2 == 90) {
            return 24;
        }
        if (!z && i == 3 && i2 == 15) {
            return 32;
        }
        if (!z && i == 3 && i2 == 30) {
            return 33;
        }
        if (!z && i == 3 && i2 == 45) {
            return 34;
        }
        if (!z && i == 3 && i2 == 60) {
            return 35;
        }
        if (!z && i == 3 && i2 == 75) {
            return 36;
        }
        if (!z && i == 3 && i2 == 90) {
            return 37;
        }
        if (!z && i == 4 && i2 == 15) {
            return 45;
        }
        if (!z && i == 4 && i2 == 30) {
            return 46;
        }
        if (!z && i == 4 && i2 == 45) {
            return 47;
        }
        if (!z && i == 4 && i2 == 60) {
            return 48;
        }
        if (!z && i == 4 && i2 == 75) {
            return 49;
        }
        if (!z && i == 4 && i2 == 90) {
            return 50;
        }
        // Any other combination, including counts that are not multiples of 15, returns 0.
        return 0;
    }
}
