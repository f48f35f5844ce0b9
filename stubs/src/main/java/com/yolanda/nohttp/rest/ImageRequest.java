// Stand-in for the NoHttp HTTP client's image request: the body is decoded with BitmapFactory
// (null when it is not an image).
package com.yolanda.nohttp.rest;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.RequestMethod;

public class ImageRequest extends Request<Bitmap> {

    public ImageRequest(String url, RequestMethod method) {
        super(url, method);
        setHeader("Accept", "image/*");
    }

    @Override
    protected Bitmap parseResponse(Headers headers, byte[] body) {
        return BitmapFactory.decodeByteArray(body, 0, body.length);
    }
}
