// Stands in for youth banner's click listener (listener.OnBannerClickListener) under the shrunk name callers use (com.youth.banner.a.a).
package com.youth.banner.a;

/** Told which page was clicked; positions count from 1. */
public interface a {
    void a(int position);
}
