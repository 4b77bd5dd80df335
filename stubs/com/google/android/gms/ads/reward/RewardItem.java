// Stand-in for AdMob's RewardItem of the pre-v20 API (not served); AdMobImpl reads none of it.
package com.google.android.gms.ads.reward;

/**
 * Empty, unlike the SDK's RewardItem, which gives getType and getAmount.
 */
public interface RewardItem {
}
