/* Stand-in for utilcodex's StringUtils, beside ImageUtils. */
package com.blankj.utilcode.util;

public class StringUtils {
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }
}
