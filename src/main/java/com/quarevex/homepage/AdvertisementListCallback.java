/*
 * Turns an advertisement list response into AdvertisementBean objects and hands the result to the
 * fragment's banner. For each entry in "advertisementlist", onResponse builds a bean, appends it
 * to fragment.advertisements and appends its image to fragment.bannerImages. Once every entry is
 * parsed, it calls setupBanner with those images. Network errors and JSON errors are only printed.
 * A parse error partway through keeps the entries already appended but skips setupBanner.
 */
package com.quarevex.homepage;

import com.bean.AdvertisementBean;
import com.utils.LogUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页广告列表回调
 */
class AdvertisementListCallback extends StringCallback {
    /**
     * Fragment whose advertisement and banner lists this callback fills and whose banner it
     * triggers.
     */
    final HomePageFragment fragment;

    AdvertisementListCallback(HomePageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(Call call, Exception e) {
        e.printStackTrace();
    }

    @Override
    public void onResponse(String response) {
        LogUtil.logDebug("response:" + response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            // A missing or non-array "advertisementlist" throws here and jumps to the catch, so
            // nothing is added and the banner is not set up.
            JSONArray jsonArray = jsonObject.getJSONArray("advertisementlist");

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject labeljsonObject = jsonArray.getJSONObject(i);
                AdvertisementBean b = new AdvertisementBean();
                // Each required getter throws on a missing or mistyped key, which aborts the rest
                // of the loop. Only "chapter" is optional.
                b.id = labeljsonObject.getLong("id");
                b.contentid = labeljsonObject.getLong("contentid");
                b.url = labeljsonObject.getString("url");
                b.image = labeljsonObject.getString("image");
                b.type = labeljsonObject.getInt("type");
                b.bookid = labeljsonObject.getString("bookid");
                b.title = labeljsonObject.getString("title");
                b.bookname = labeljsonObject.getString("bookname");
                b.bookcover = labeljsonObject.getString("bookcover");
                b.account = labeljsonObject.getString("account");
                b.cryptoid = labeljsonObject.getLong("cryptoid");
                b.compress = labeljsonObject.getInt("compress");
                if (labeljsonObject.has("chapter")) {
                    b.chapter = labeljsonObject.getInt("chapter");
                }
                try {
                    // Failures here are caught locally, so a missing or non-integer encrypt_policy
                    // keeps the bean's default and does not stop the loop.
                    b.encrypt_policy = jsonObject.getInt("encrypt_policy");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The bean and its image are appended together, so entries added in this loop sit
                // at matching indexes in both lists.
                fragment.advertisements.add(b);

                //把图片单独放到一个list中

                fragment.bannerImages.add(b.image);
            }
            // Neither list is cleared here, so a second response adds to the entries from the
            // first.
            fragment.setupBanner(fragment.bannerImages);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
