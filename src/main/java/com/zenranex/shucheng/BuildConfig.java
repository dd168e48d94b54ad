package com.zenranex.shucheng;

public final class BuildConfig {
}
