package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' PendingResult (play-services-base, left out of the build):
 * the answer of a call made through a GoogleApiClient. The app ignores it.
 */
public abstract class PendingResult<R extends Result> {
}
