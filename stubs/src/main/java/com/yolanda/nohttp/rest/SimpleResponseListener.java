// Stand-in for the NoHttp HTTP client's SimpleResponseListener: an OnResponseListener with empty methods.
package com.yolanda.nohttp.rest;

public abstract class SimpleResponseListener<T> implements OnResponseListener<T> {

    @Override
    public void onStart(int what) {
    }

    @Override
    public void onSucceed(int what, Response<T> response) {
    }

    @Override
    public void onFailed(int what, Response<T> response) {
    }

    @Override
    public void onFinish(int what) {
    }
}
