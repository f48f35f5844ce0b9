/*
 * Receives a single int status when an operation reports back.
 */
package com.belvevo.tedtrackernomal.utils;

public interface ICallBack {

    void onCompleted(int status);
}
