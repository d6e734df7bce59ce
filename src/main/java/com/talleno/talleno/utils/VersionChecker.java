package com.talleno.talleno.utils;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the version of the app that the store offers now, from the store page at
 * TallenoConstants.storePageUrl. The page names it after the label "Current Version", as the first
 * text made of numbers and dots that follows, e.g. {@code Current Version</div><span>7.1.1</span>}.
 * The result is null when the page cannot be read or names no version.
 */
public class VersionChecker extends AsyncTask<String, String, String> {

    private static final Pattern CURRENT_VERSION =
            Pattern.compile("Current Version.*?>\\s*(\\d+(?:\\.\\d+)+)\\s*<", Pattern.DOTALL);

    @Override
    protected String doInBackground(String... params) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(TallenoConstants.storePageUrl).openConnection();
            StringBuilder page = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    page.append(line).append('\n');
                }
            } finally {
                connection.disconnect();
            }
            Matcher matcher = CURRENT_VERSION.matcher(page);
            return matcher.find() ? matcher.group(1) : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
