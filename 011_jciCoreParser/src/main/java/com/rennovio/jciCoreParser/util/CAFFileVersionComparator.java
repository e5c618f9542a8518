/*
 * Orders dotted version strings part by part as integers, and the first unequal part decides the
 * order. Only as many parts as the shorter string has are compared, so "3.1" equals "3.1.7".
 */
package com.rennovio.jciCoreParser.util;

import java.util.Comparator;

import javax.baja.nre.util.TextUtil;

public class CAFFileVersionComparator implements Comparator {

    public int compare(Object o1, Object o2) {

        int result = 0;
        String s1 = (String) o1;
        String s2 = (String) o2;
        int len = 0;

        String[] parts1 = TextUtil.split(s1, '.');
        String[] parts2 = TextUtil.split(s2, '.');

        // The shorter part count is used so that indexing never runs past either array.
        if (parts1.length == parts2.length) {
            len = parts1.length;
        } else if (parts1.length > parts2.length)
            len = parts2.length;
        else
            len = parts1.length;

        for (int i = 0; i < len; i++) {
            // Numeric parsing makes "2.10" greater than "2.9"; a part that is not a decimal
            // integer throws NumberFormatException.
            Integer integer1 = new Integer(parts1[i]);
            Integer integer2 = new Integer(parts2[i]);

            result = integer1.compareTo(integer2);

            // The sign of the first nonzero comparison is returned unchanged; equal prefixes give
            // 0.
            if (result < 0)
                break;
            else if (result > 0)
                break;
        }

        return result;
    }

}
