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
        assertEquals(word, new TextGenerator().generate(r, 8));
    }

    @Test(expected = InvalidParameterException.class)
    public void refusesFewerBytesThanLetters() {
        generator.generate(new byte[2], 3);
    }
}
