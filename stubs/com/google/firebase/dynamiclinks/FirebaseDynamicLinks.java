package com.google.firebase.dynamiclinks;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Firebase Dynamic Links' FirebaseDynamicLinks (served, but it needs Google Play
 * services, so it stays out of the build): short links made and resolved on this machine. A
 * short link is the long link's scheme and host with a random path; the table from short to
 * long links lives as long as the application. A link opened later (a short one from the table,
 * or a long one) resolves to the deep link that the long link carries in its "link" parameter.
 */
public class FirebaseDynamicLinks {

    private static final String ALPHABET =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    private static Application owner;
    private static FirebaseDynamicLinks instance;

    private final Map<String, Uri> longLinks = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    /** One per application, so a new application starts with no short links. */
    public static synchronized FirebaseDynamicLinks getInstance() {
        Application application = ActivityThread.currentApplication();
        if (instance == null || owner != application) {
            owner = application;
            instance = new FirebaseDynamicLinks();
        }
        return instance;
    }

    public DynamicLink.Builder createDynamicLink() {
        return new DynamicLink.Builder(this);
    }

    /** The link the intent opens, resolved; success with null data when it opens none. */
    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        Uri data = intent == null ? null : intent.getData();
        if (data == null) {
            return Tasks.forResult(null);
        }
        Uri longLink;
        synchronized (longLinks) {
            longLink = longLinks.get(data.toString());
        }
        if (longLink == null) {
            longLink = data;
        }
        String deepLink = longLink.isHierarchical() ? longLink.getQueryParameter("link") : null;
        return Tasks.forResult(
                deepLink == null ? null : new PendingDynamicLinkData(Uri.parse(deepLink)));
    }

    /** Makes a new short link for the long link and keeps it in the table. */
    Task<ShortDynamicLink> shorten(Uri longLink) {
        if (longLink == null || !longLink.isHierarchical()
                || longLink.getQueryParameter("link") == null) {
            return Tasks.forException(new IllegalArgumentException(
                    "A long link with a link parameter is needed: " + longLink));
        }
        Uri shortLink;
        synchronized (longLinks) {
            do {
                StringBuilder suffix = new StringBuilder();
                for (int i = 0; i < 17; i++) {
                    suffix.append(ALPHABET.charAt(random.nextInt(ALPHABET.length())));
                }
                shortLink = new Uri.Builder().scheme(longLink.getScheme())
                        .encodedAuthority(longLink.getEncodedAuthority())
                        .appendPath(suffix.toString()).build();
            } while (longLinks.containsKey(shortLink.toString()));
            longLinks.put(shortLink.toString(), longLink);
        }
        Uri previewLink = shortLink.buildUpon().appendQueryParameter("d", "1").build();
        return Tasks.forResult(new ShortDynamicLink(shortLink, previewLink));
    }
}
