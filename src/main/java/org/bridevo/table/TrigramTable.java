/*
 * Holds a count for each three-letter sequence over a to z, indexed 0 to 25. Two loaders fill the
 * counts, and the constructor then sums them once into total.
 */
package org.bridevo.table;

class TrigramTable {

    // 26 * 26 * 26 = 17576
    short counts[][][] = null;

    long total = 0;

    TrigramTable() {
        counts = new short[26][26][26];
        BaseTableLoader.load(this);
        ExtraTableLoader.load(this);
        for (int i = 0; i < 26; i++) {
            for (int j = 0; j < 26; j++) {
                for (int k = 0; k < 26; k++) {
                    // Summed only after both loaders have run; setCount calls made after
                    // construction leave total unchanged.
                    total += counts[i][j][k];
                }
            }
        }
    }

    void setCount(int c0, int c1, int c2, short count) {
        counts[c0][c1][c2] = count;
    }

    long getCount(int c0, int c1, int c2) {
        return counts[c0][c1][c2];
    }

    long getTotal() {
        return total;
    }
}
