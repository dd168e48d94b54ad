// Stands in for okhttputils' com.zhy.http.okhttp.builder.PostFormBuilder.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

/**
 * A POST to the URL as given (it may carry a query string) with a form body of the added
 * parameters, an empty form when there are none.
 */
public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> {
    private final Map<String, String> params = new LinkedHashMap<String, String>();

    /** A later value for the same key replaces the earlier one. */
    public PostFormBuilder addParams(String key, String val) {
        params.put(key, val);
        return this;
    }

    @Override
    public RequestCall build() {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // okhttp refuses null; a missing value (e.g. no saved account yet) goes as empty text
            form.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        return new RequestCall(new Request.Builder().url(url).post(form.build()).build());
    }
}
