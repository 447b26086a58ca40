/*
 * Checks that TextGenerator turns a byte array into a lowercase word of the requested length, and
 * that every three-letter run in the word is one the generator's model has counted. The same bytes
 * always give the same word, and fewer bytes than letters are refused. Two tests place a -1 byte
 * (255 unsigned) first and later, to show that extreme value still yields counted trigrams.
 */
package org.bridevo.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.security.InvalidParameterException;

import org.junit.Test;

public class TextGeneratorTest {
    private final TextGenerator generator = new TextGenerator();

    @Test
    public void makesALowercaseWordFromBytes() {
        byte[] r = {17, -90, 3, 120, -5, 64, 33, -128};
        String word = generator.generate(r, 8);

        assertEquals(8, word.length());
        assertTrue(word, word.matches("[a-z]+"));
        // A second, fresh generator must give the same word, so the output depends only on the
        // bytes and the length.
        assertEquals(word, new TextGenerator().generate(r, 8));
    }

    @Test
    public void aFirstByteOf255StillOpensWithARealTrigram() {
        assertRealWord(generator.generate(new byte[]{-1, 17, 3, 120, -5, 64}, 6), 6);
    }

    @Test
    public void aLaterByteOf255StillAddsALetterInStep() {
        assertRealWord(generator.generate(new byte[]{17, -90, -1, 3, 120, 64}, 6), 6);
    }

    private void assertRealWord(String word, int len) {
        assertEquals(word, len, word.length());
        for (int i = 2; i < len; i++) {
            // Subtracting 'a' maps each letter to 0..25, and a count above zero means the model
            // holds that trigram, so every letter from the third on is a valid follower of the two
            // before it.
            assertTrue(word, generator.model.getCount(word.charAt(i - 2) - 'a', word.charAt(i - 1) - 'a', word.charAt(i) - 'a') > 0);
        }
    }

    @Test(expected = InvalidParameterException.class)
    public void refusesFewerBytesThanLetters() {
        generator.generate(new byte[2], 3);
    }
}
