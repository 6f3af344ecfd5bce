/*
 * Appends str to arr by copying into a new array one longer, so {"a","b"} with "c" gives
 * {"a","b","c"} and arr stays unchanged.
 */
package com.selvevia.csmobile.bill;

public class StringArrayAddUtils {
    public static String[] insert(String[] arr, String str) {
        int size = arr.length;
        String[] tmp = new String[size + 1];
        for (int i = 0; i < size; i++) {
            tmp[i] = arr[i];
        }
        tmp[size] = str;
        return tmp;

    }
}
