package org.bridevo.table;

import java.security.InvalidParameterException;

class TextGenerator {

    TrigramTable model = new TrigramTable();

    /**
     * randomBytes supplies one byte per random choice, and len must not exceed randomBytes.length.
     * The first three letters are always attempted, even when len is below 3.
     */
    public String generate(byte[] randomBytes, int len) {

        if (randomBytes.length < len) {
            throw new InvalidParameterException();
        }

        StringBuilder target = new StringBuilder(len);

        // generate first 3 letters
        {
            long total = model.getTotal();

            // The byte is scaled to a position in [0, total]; e.g. byte 128 with total 1000 gives
            // pos 501, and the first triple whose running sum exceeds 501 is picked (at total, the
            // last triple with a count).
            long pos = (long) (((randomBytes[0] & 0xFF) / 255.0) * total);
            long sum = 0;

            boolean over = false;

            for (int i = 0; i < 26; i++) {
                if (over) {
                    break;
                }
                for (int j = 0; j < 26; j++) {
                    if (over) {
                        break;
                    }
                    for (int k = 0; k < 26; k++) {
                        sum += model.getCount(i, j, k);
                        if (sum > pos || sum == total) {
                            target.append(Character.toChars(i + 'a'));
                            target.append(Character.toChars(j + 'a'));
                            target.append(Character.toChars(k + 'a'));

                            over = true;
                            break;
                        }
                    }
                }
            }


        }

        for (int i = 3; i < len; i++) {

            int t0 = 0, t1 = 0;

            // Falls back to letter index 0 when the builder is shorter than expected.
            if (i - 2 < target.length()) {
                t0 = target.charAt(i - 2) - 'a';
            }
            if (i - 1 < target.length()) {
                t1 = target.charAt(i - 1) - 'a';
            }

            long total = 0;
            for (int k = 0; k < 26; k++) {
                total += model.getCount(t0, t1, k);
            }

            // No trigram continues this letter pair, so generation stops and the result is shorter
            // than len.
            if (total == 0) {
                break;
            }

            // Each next letter is weighted by its count after the previous two letters.
            long pos = (long) (((randomBytes[i - 1] & 0xFF) / 255.0) * total);
            long sum = 0;

            boolean over = false;

            for (int k = 0; k < 26; k++) {
                if (over) {
                    break;
                }

                sum += model.getCount(t0, t1, k);
                if (sum > pos || sum == total) {
                    target.append(Character.toChars(k + 'a'));
                    over = true;
                }
            }
        }

        return target.toString();
    }
}
