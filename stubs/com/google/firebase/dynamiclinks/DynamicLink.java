package com.google.firebase.dynamiclinks;

import android.net.Uri;

import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Firebase Dynamic Links' DynamicLink (served, but it needs Google Play services, so
 * it stays out of the build): its Builder, which shortens a long link through
 * FirebaseDynamicLinks.
 */
public final class DynamicLink {

    private DynamicLink() {
    }

    /** Builds a short link from a long one. */
    public static final class Builder {

        private final FirebaseDynamicLinks links;
        private Uri longLink;

        Builder(FirebaseDynamicLinks links) {
            this.links = links;
        }

        public Builder setLongLink(Uri longLink) {
            this.longLink = longLink;
            return this;
        }

        public Task<ShortDynamicLink> buildShortDynamicLink() {
            return links.shorten(longLink);
        }
    }
}
