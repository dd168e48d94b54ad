package com.selmenia.extendedtouchview;

public final class BuildConfig {
}
