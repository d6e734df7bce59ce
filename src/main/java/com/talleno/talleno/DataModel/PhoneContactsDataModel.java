package com.talleno.talleno.DataModel;

/**
 * One contact of the phone's address book, as the contacts list shows it.
 */
public class PhoneContactsDataModel {

    private String name;
    private String number;

    public PhoneContactsDataModel(String name, String number) {
        this.name = name;
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }
}
