/*
 * Supplies the four fixed category names; the list is fixed-size, so adding or removing throws.
 */
package com.mp3.amenyandaymen2020newq.activities;

import java.util.Arrays;
import java.util.List;

public class CategoryData {
    public static List<String> getCategories() {
        return Arrays.asList("Ringtones", "Notifications", "Alarms", "Music");
    }
}
