/*
 * Maps a pack, a star total and a badge flag to an int from a fixed table. Only packs 1 to 4 with
 * star totals from 15 to 90 in steps of 15 give a nonzero result; every other input returns 0.
 */
package cyronex.games.cryptica;

public final class LevelIndex {
    /**
     * Each pack's results are six consecutive values, one per 15 stars. With badge the runs start
     * at 12, 25, 38 and 51, and without it at 6, 19, 32 and 45, so each pack starts 13 above the
     * one before. Example: pack 2, 45 stars, badge true gives 25 + 2 = 27.
     */
    public static int rankFrame(int pack, int stars, boolean badge) {
        // Checks run in order and the first match returns; each one tests exact values, so their
        // order does not change the result.
        if (badge && pack == 1 && stars == 15) {
            return 12;
        }
        if (badge && pack == 1 && stars == 30) {
            return 13;
        }
        if (badge && pack == 1 && stars == 45) {
            return 14;
        }
        if (badge && pack == 1 && stars == 60) {
            return 15;
        }
        if (badge && pack == 1 && stars == 75) {
            return 16;
        }
        if (badge && pack == 1 && stars == 90) {
            return 17;
        }
        if (badge && pack == 2 && stars == 15) {
            return 25;
        }
        if (badge && pack == 2 && stars == 30) {
            return 26;
        }
        if (badge && pack == 2 && stars == 45) {
            return 27;
        }
        if (badge && pack == 2 && stars == 60) {
            return 28;
        }
        if (badge && pack == 2 && stars == 75) {
            return 29;
        }
        if (badge && pack == 2 && stars == 90) {
            return 30;
        }
        if (badge && pack == 3 && stars == 15) {
            return 38;
        }
        if (badge && pack == 3 && stars == 30) {
            return 39;
        }
        if (badge && pack == 3 && stars == 45) {
            return 40;
        }
        if (badge && pack == 3 && stars == 60) {
            return 41;
        }
        if (badge && pack == 3 && stars == 75) {
            return 42;
        }
        if (badge && pack == 3 && stars == 90) {
            return 43;
        }
        if (badge && pack == 4 && stars == 15) {
            return 51;
        }
        if (badge && pack == 4 && stars == 30) {
            return 52;
        }
        if (badge && pack == 4 && stars == 45) {
            return 53;
        }
        if (badge && pack == 4 && stars == 60) {
            return 54;
        }
        if (badge && pack == 4 && stars == 75) {
            return 55;
        }
        if (badge && pack == 4 && stars == 90) {
            return 56;
        }
        // Without badge, each value is 6 below the badged value for the same pack and stars: pack
        // 3 with 60 stars gives 35 here and 41 above.
        if (!badge && pack == 1 && stars == 15) {
            return 6;
        }
        if (!badge && pack == 1 && stars == 30) {
            return 7;
        }
        if (!badge && pack == 1 && stars == 45) {
            return 8;
        }
        if (!badge && pack == 1 && stars == 60) {
            return 9;
        }
        if (!badge && pack == 1 && stars == 75) {
            return 10;
        }
        if (!badge && pack == 1 && stars == 90) {
            return 11;
        }
        if (!badge && pack == 2 && stars == 15) {
            return 19;
        }
        if (!badge && pack == 2 && stars == 30) {
            return 20;
        }
        if (!badge && pack == 2 && stars == 45) {
            return 21;
        }
        if (!badge && pack == 2 && stars == 60) {
            return 22;
        }
        if (!badge && pack == 2 && stars == 75) {
            return 23;
        }
        if (!badge && pack == 2 && stars == 90) {
            return 24;
        }
        if (!badge && pack == 3 && stars == 15) {
            return 32;
        }
        if (!badge && pack == 3 && stars == 30) {
            return 33;
        }
        if (!badge && pack == 3 && stars == 45) {
            return 34;
        }
        if (!badge && pack == 3 && stars == 60) {
            return 35;
        }
        if (!badge && pack == 3 && stars == 75) {
            return 36;
        }
        if (!badge && pack == 3 && stars == 90) {
            return 37;
        }
        if (!badge && pack == 4 && stars == 15) {
            return 45;
        }
        if (!badge && pack == 4 && stars == 30) {
            return 46;
        }
        if (!badge && pack == 4 && stars == 45) {
            return 47;
        }
        if (!badge && pack == 4 && stars == 60) {
            return 48;
        }
        if (!badge && pack == 4 && stars == 75) {
            return 49;
        }
        if (!badge && pack == 4 && stars == 90) {
            return 50;
        }
        // Star totals between the steps, such as 20, totals above 90, zero or negative, and packs
        // outside 1 to 4 all end here.
        return 0;
    }
}
