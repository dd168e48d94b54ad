// Stands in for youth banner's com.youth.banner.listener.OnBannerListener.
package com.youth.banner.listener;

/** Told which page was clicked; this stand-in counts positions from 1, as its caller expects. */
public interface OnBannerListener {
    void OnBannerClick(int position);
}
