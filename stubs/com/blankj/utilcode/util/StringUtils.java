/* Stand-in for utilcodex's StringUtils: its package is stood in for, see ImageUtils. */
package com.blankj.utilcode.util;

public class StringUtils {
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }
}
