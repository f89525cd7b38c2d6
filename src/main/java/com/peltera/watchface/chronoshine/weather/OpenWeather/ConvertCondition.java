package com.peltera.watchface.chronoshine.weather.OpenWeather;

/**
 * Maps an OpenWeather condition id onto the app's own condition code; several ids share one code,
 * e.g. 781, 900-902 and 961-962 all give 2.
 */
public class ConvertCondition {

    /**
     * All ranges are inclusive and none overlap, so branch order does not change the result. A new
     * range that overlaps an existing one would be hidden by the earlier branch.
     */
    public static int ConvertConditionResult (int conditionId){

        if (conditionId >= 200 && conditionId <= 232) {
            // Condition 2xx : Thunderstorm
            return 4;
        } else if (conditionId >= 300 && conditionId <= 321) {
            // Condition 3xx : Drizzle
            return 9;
        } else if (conditionId >= 500 && conditionId <= 501) {
            // Condition 5xx : Rain (Light, Moderate)
            return 11;
        } else if (conditionId >= 502 && conditionId <= 504) {
            // Condition 5xx : Rain (Heavy, Extreme)
            return 12;
        } else if (conditionId == 511) {
            // Condition 5xx : Freezing Rain
            return 10;
        } else if (conditionId >= 520 && conditionId <= 521) {
            // Condition 5xx : Shower Rain (Light)
            return 11;
        } else if (conditionId >= 522 && conditionId <= 531) {
            // Condition 5xx : Shower Rain (Heavy, Ragged)
            return 12;
        } else if (conditionId == 600) {
            // Condition 6xx : Snow, Light
            return 14;
        } else if (conditionId == 601) {
            // Condition 6xx : Snow
            return 16;
        } else if (conditionId == 602) {
            // Condition 6xx : Snow, Heavy
            return 41;
        } else if (conditionId >= 611 && conditionId <= 612) {
            // Condition 6xx : Sleet
            return 8;
        } else if (conditionId >= 615 && conditionId <= 620) {
            // Condition 6xx : Rain and Snow (Light)
            return 5;
        } else if (conditionId >= 621 && conditionId <= 622) {
            // Condition 6xx : Shower Snow, Sleet
            return 10;
        } else if (conditionId >= 701 && conditionId <= 771) {
            // Condition 7xx : Fog, Dust
            return 15;
        } else if (conditionId == 781) {
            // Condition 7xx : Tornado
            return 2;
        } else if (conditionId == 800) {
            // Condition 800 : Sunny
            return 32;
        } else if (conditionId >= 801 && conditionId <= 804) {
            // Condition 80x : Cloudy
            return 44;
        } else if (conditionId >= 900 && conditionId <= 902) {
            // Condition 9xx : Severe weather
            return 2;
        } else if (conditionId == 903) {
            // Condition 9xx : Cold
            return 25;
        } else if (conditionId == 904) {
            // Condition 9xx : Hot
            return 36;
        } else if (conditionId == 905) {
            // Condition 9xx : Windy
            return 24;
        } else if (conditionId == 906) {
            // Condition 9xx : Hail
            return 17;
        } else if (conditionId == 951) {
            // Condition 9xx : Calm
            return 44;
        } else if (conditionId >= 952 && conditionId <= 955) {
            // Condition 9xx : Light breeze
            return 20;
        } else if (conditionId == 956) {
            // Condition 9xx : Windy, Fresh breeze
            return 24;
        } else if (conditionId >= 957 && conditionId <= 959) {
            // Condition 9xx : Windy, High wind, near gale
            return 24;
        } else if (conditionId == 960) {
            // Condition 9xx : Storm
            return 37;
        } else if (conditionId == 961 || conditionId == 962) {
            // Condition 9xx : Severe storm or severe hurricane
            return 2;
        } else {
            // Any id not listed gives 3200. This includes the gaps between ranges, e.g. 233, 505,
            // 613 or 700, and negative ids.
            return 3200;
        }
    }

}
