/*
 * Tests the local watch-list storage reached through MainFragment's shared instance: saving ids
 * under a list name, checking membership per list, deleting an id and reading back the remaining
 * ids.
 */
package com.talleno.talleno.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {

    @Test
    public void watchListKeepsAnIdUntilItIsDeleted() {
        // As the detail screens and the list's star do, with no incident screen open.
        MainFragment.getInstances().saveIncidentLocal("incident-1", "watchlist");
        MainFragment.getInstances().saveIncidentLocal("incident-2", "watchlist");

        assertTrue(MainFragment.getInstances().isWatched("watchlist", "incident-1"));
        assertFalse(MainFragment.getInstances().isWatched("otherlist", "incident-1"));

        // deleteIncidentLocal takes no list name, and the test expects only incident-1 to leave
        // "watchlist" while incident-2 stays.
        MainFragment.getInstances().deleteIncidentLocal("incident-1");

        assertFalse(MainFragment.getInstances().isWatched("watchlist", "incident-1"));
        assertEquals(Collections.singletonList("incident-2"), MainFragment.getInstances().getIncidentList("watchlist"));
        // A list name that was never used answers an empty list rather than null.
        assertEquals(Collections.emptyList(), MainFragment.getInstances().getIncidentList("otherlist"));
    }
}
