/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here: no network, no real ads.
 * It lets the editors run; see README.md.
 */
package com.google.android.gms.ads;

/**
 * Carries no code, message or domain here, unlike the SDK's AdError.
 */
public class AdError {
}
