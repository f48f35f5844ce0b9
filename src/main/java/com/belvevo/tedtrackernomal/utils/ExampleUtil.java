package com.belvevo.tedtrackernomal.utils;

/**
 * 字符串判断
 */
public class ExampleUtil {
    /**
     * True for null, "" or text made only of white space.
     */
    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }
}
