// Stands in for okhttputils' com.zhy.http.okhttp.builder.GetBuilder.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.Request;

/** A plain GET of the URL as given. */
public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {
    @Override
    public RequestCall build() {
        return new RequestCall(new Request.Builder().url(url).get().build());
    }
}
