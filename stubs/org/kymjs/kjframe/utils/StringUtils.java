// Replacement for the KJFrame class StringUtils, written from the app's calls.
package org.kymjs.kjframe.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StringUtils {

    /** True for null or "". */
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    /** The current time in the given SimpleDateFormat pattern. */
    public static String getDataTime(String format) {
        return new SimpleDateFormat(format).format(new Date());
    }
}
