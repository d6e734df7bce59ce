/*
 * Checks that the MeDataModel.medata comparator orders users by name from A to Z, ignoring case.
 */
package com.talleno.talleno.DataModel;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class MeDataModelTest {

    private static MeDataModel named(String name) {
        MeDataModel user = new MeDataModel();
        user.setName(name);
        return user;
    }

    @Test
    public void medataSortsByNameAToZIgnoringCase() {
        // A case-sensitive sort would put "Bob" and "Dave" first, as capital letters come before
        // lowercase ones in String order.
        List<MeDataModel> users = new ArrayList<>(Arrays.asList(named("carol"), named("Bob"), named("alice"), named("Dave")));

        Collections.sort(users, MeDataModel.medata);

        List<String> names = new ArrayList<>();
        for (MeDataModel user : users) {
            names.add(user.getName());
        }
        assertEquals(Arrays.asList("alice", "Bob", "carol", "Dave"), names);
    }
}
