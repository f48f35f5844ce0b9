/*
 * Three marker colors that select device icon variants.
 */
package com.belvevo.tedtrackernomal.utils;

public enum MashionColor {
    RED,GRAY,GREEN
}
