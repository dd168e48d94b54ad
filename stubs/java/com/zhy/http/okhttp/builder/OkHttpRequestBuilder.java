// Stands in for okhttputils' com.zhy.http.okhttp.builder.OkHttpRequestBuilder (base of the request builders).
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

/** Holds the URL; subclasses build the okhttp request. T is the subclass, so url() keeps its type. */
public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder<T>> {
    protected String url;

    @SuppressWarnings("unchecked")
    public T url(String url) {
        this.url = url;
        return (T) this;
    }

    public abstract RequestCall build();
}
