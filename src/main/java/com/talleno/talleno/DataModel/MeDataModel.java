package com.talleno.talleno.DataModel;

import com.google.firebase.database.PropertyName;

import java.util.Comparator;

/**
 * The record under users/<uid>. Registration writes each key on its own (name, deviceToken, id,
 * phoneNumber, emailId, address); the profile page adds photo. The fields carry the key names.
 * myGroup (the list of group member ids) is read on its own and is not part of this model.
 */
public class MeDataModel {

    public String id;
    public String name;
    public String emailId;
    public String phoneNumber;
    public String deviceToken;
    /**
     * The profile image URL; null while the user has none.
     */
    public String photo;
    public AddressDataModel address;

    /**
     * Sorts users by name, A to Z, ignoring letter case.
     */
    public static Comparator<MeDataModel> medata = new Comparator<MeDataModel>() {
        @Override
        public int compare(MeDataModel first, MeDataModel second) {
            return first.getName().compareToIgnoreCase(second.getName());
        }
    };

    /**
     * Firebase needs the no-argument constructor to build instances from a snapshot.
     */
    public MeDataModel() {
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmailId() {
        return emailId;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public String getPhoto() {
        return photo;
    }

    /**
     * The address is stored under the key "address", not "addressDataModel".
     */
    @PropertyName("address")
    public AddressDataModel getAddressDataModel() {
        return address;
    }
}
