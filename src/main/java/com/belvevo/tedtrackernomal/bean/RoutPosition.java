/*
 * Declares no fields or methods, so instances carry no data.
 */
package com.belvevo.tedtrackernomal.bean;

public class RoutPosition {
}
