/*
 * String helpers: random strings drawn from fixed alphabets through one lazily created shared
 * Random, a lenient decimal parser and a null-to-empty filter.
 */
package im.urban.driver.utils;

import java.util.Random;

/**
 * Helpful functions for working with strings
 */

public class Strings {

    /**
     * The digits appear twice in these 72 characters, so each digit is drawn twice as often as any
     * one letter.
     */
    private static final String RANDS = "qweasdzxcrtyfghvbnmjkluiopQWERTYUIOPASDFGHJKLZXCVBNM12345678901234567890";
    private static final String RAND_NUMS = "0987654321";

    private static Random random;


    public static String rand(int length) {
        return rand(RANDS, length);
    }

    public static String randNums(int length) {
        return rand(RAND_NUMS, length);
    }

    /**
     * Commas become points before parsing, so "12,34" yields 12.34; unparseable text yields 0, and
     * a null argument throws before the try.
     */
    public static double parseDouble(String s) {
        double value = 0D;
        s = s.replace(',', '.');

        try {
            //from "12,34" to "12.34"
            value =  Double.valueOf(s);
        } catch (Exception e) {
            //probably from "12.34" to "12,34"
            try {
                s = s.replace('.', ',');
                value = Double.valueOf(s);
            } catch (Exception innerException) {}
        }

        return value;

    }

    /**
     * Each character is picked uniformly from s; a length of zero or less gives an empty string.
     */
    private static String rand(String s, int length) {
        StringBuilder response = new StringBuilder();
        for (int i = 0; i < length; i++) {
            response.append(s.charAt(getRandom().nextInt(s.length())));
        }

        return response.toString();
    }

    private static Random getRandom() {
        if (random == null) {
            random = new Random();
        }

        return random;
    }

    public static String filterNull(String str) {
        if (str == null) {
            return "";
        }
        return str;
    }
}
