package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' Api (play-services-base, left out of the build: its
 * GoogleApiClient cannot connect without Google Play services): a service that a GoogleApiClient
 * is built for, such as LocationServices.API.
 */
public final class Api {

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
