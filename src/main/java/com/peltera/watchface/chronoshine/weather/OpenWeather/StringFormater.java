package com.peltera.watchface.chronoshine.weather.OpenWeather;

/**
 * This class is to format Strings in proper format.
 * Currently it only capitalizes First letters of each word.
 * Example: "overcast clouds" to "Overcast Clouds".
 */

public class StringFormater {

    /**
     * Splits on single spaces only, so tabs stay inside a word and trailing spaces are dropped.
     * Every letter after the first is lowercased, e.g. "NEAR gale" becomes "Near Gale"; empty
     * input returns "".
     */
    public static String capitalize(String string) {
        String[] strArr = string.split(" ");
        StringBuilder sb = new StringBuilder();
        if (strArr.length > 0) {
            if (strArr[0].length() > 0) {
                sb.append(Character.toUpperCase(strArr[0].charAt(0)));
                sb.append(strArr[0].subSequence(1, strArr[0].length()).toString().toLowerCase());
            }
            for (int i = 1; i < strArr.length; i++) {
                sb.append(" ");
                // Consecutive spaces produce empty words
                if (strArr[i].length() > 0) {
                    sb.append(Character.toUpperCase(strArr[i].charAt(0)));
                    sb.append(strArr[i].subSequence(1, strArr[i].length()).toString().toLowerCase());
                }
            }
        }
        return sb.toString();
    }

}
