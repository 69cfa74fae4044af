/*
 * Compares two version strings by walking both at once: digit runs starting at the same place
 * compare by numeric value through digitsEnd and compareNumbers, and any other characters compare
 * by char code. The first difference decides; otherwise the shorter remaining tail comes first.
 */
package com.ralletix.core;

import java.util.Comparator;

/**
 * Orders version strings such as "11.4R7.5" or "12.1X44-D10": the numbers in them compare as
 * numbers, everything else as text, from left to right; a version that is a prefix of another
 * comes first.
 */
public class VersionComparator implements Comparator<String> {

    @Override
    public int compare(String first, String second) {
        if (first == null || second == null) {
            // Null sorts before any string, and two nulls are equal.
            return first == null ? (second == null ? 0 : -1) : 1;
        }
        int i = 0;
        int j = 0;
        while (i < first.length() && j < second.length()) {
            char a = first.charAt(i);
            char b = second.charAt(j);
            if (Character.isDigit(a) && Character.isDigit(b)) {
                int endA = digitsEnd(first, i);
                int endB = digitsEnd(second, j);
                // For "12.1X44" against "12.1X5", the runs "44" and "5" differ in length, so the
                // first is greater.
                int result = compareNumbers(first.substring(i, endA), second.substring(j, endB));
                if (result != 0) {
                    return result;
                }
                i = endA;
                j = endB;
            } else {
                if (a != b) {
                    return a < b ? -1 : 1;
                }
                i++;
                j++;
            }
        }
        // For "11.4" against "11.4R7", the tails left are 0 and 2, giving -1.
        return Integer.compare(first.length() - i, second.length() - j);
    }

    private static int digitsEnd(String text, int start) {
        int end = start;
        while (end < text.length() && Character.isDigit(text.charAt(end))) {
            end++;
        }
        return end;
    }

    /**
     * Runs are never parsed, so long runs cannot overflow.
     */
    private static int compareNumbers(String a, String b) {
        String x = stripLeadingZeros(a);
        String y = stripLeadingZeros(b);
        if (x.length() != y.length()) {
            return x.length() < y.length() ? -1 : 1;
        }
        return Integer.signum(x.compareTo(y));
    }

    private static String stripLeadingZeros(String digits) {
        int i = 0;
        // Stops before the last digit, so "000" becomes "0", not empty.
        while (i < digits.length() - 1 && digits.charAt(i) == '0') {
            i++;
        }
        return digits.substring(i);
    }
}
