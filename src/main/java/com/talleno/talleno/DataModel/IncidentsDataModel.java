/*
 * Holds one incident report: text fields, a long timestamp, and nested Bottom, Top,
 * IncidentLocation and IncidentSurvey objects. The class can be mapped to and from Firebase,
 * serialized with Java, or passed between Android components as a Parcelable. writeToParcel and
 * the Parcel constructor must handle the same fields in the same order. addWatchList is kept out
 * of Firebase with @Exclude and is never parceled, so it exists only in memory and in Java
 * serialization.
 */
package com.talleno.talleno.DataModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.database.Exclude;

import java.io.Serializable;

public class IncidentsDataModel implements Serializable, Parcelable {

    public String address;
    public String id;
    public String notes;
    public String anonymous;
    public String postedBy;
    public String type;
    public String accessories;
    public String gender;
    @Exclude
    private boolean addWatchList;
    public String userId;
    public String photo;
    public Bottom bottom;
    public Top top;
    public IncidentLocation location;
    /**
     * A primitive long, so it reads as 0 when the record has no timestamp.
     */
    public long timestamp;
    public IncidentSurvey survey;
    public String url;

    public IncidentsDataModel() {
    }

    /**
     * The argument order differs from the parcel layout; for example, bottom comes before top here
     * but after it in writeToParcel. Check the order of arguments against this signature, not
     * against the parcel code.
     */
    public IncidentsDataModel(String address, String id, String notes, String postedBy, String type, String userId, String accessories, Bottom bottom, Top top, String gender, IncidentLocation location, String photo, long timestamp, String anonymous, IncidentSurvey survey, String url) {
        this.address = address;
        this.id = id;
        this.notes = notes;
        this.postedBy = postedBy;
        this.type = type;
        this.userId = userId;
        this.accessories = accessories;
        this.bottom = bottom;
        this.top = top;
        this.gender = gender;
        this.location = location;
        this.photo = photo;
        this.timestamp = timestamp;
        this.anonymous = anonymous;
        this.survey = survey;
        this.url = url;
    }

    /**
     * Reads sixteen values in the order writeToParcel writes them: nine strings, the long
     * timestamp, anonymous, four serialized objects, and then url. Any change on one side must be
     * made on the other.
     */
    protected IncidentsDataModel(Parcel in) {
        address = in.readString();
        id = in.readString();
        notes = in.readString();
        postedBy = in.readString();
        type = in.readString();
        userId = in.readString();
        accessories = in.readString();
        gender = in.readString();
        photo = in.readString();
        timestamp = in.readLong();
        anonymous = in.readString();
        // Nested objects travel by Java serialization, not their own Parcelable code.
        // readSerializable returns null where null was written, so a missing survey, top, bottom
        // or location stays null after the round trip.
        survey = (IncidentSurvey) in.readSerializable();
        top = (Top) in.readSerializable();
        bottom = (Bottom) in.readSerializable();
        location = (IncidentLocation) in.readSerializable();
        url = in.readString();
    }

    public static final Creator<IncidentsDataModel> CREATOR = new Creator<IncidentsDataModel>() {
        @Override
        public IncidentsDataModel createFromParcel(Parcel in) {
            return new IncidentsDataModel(in);
        }

        @Override
        public IncidentsDataModel[] newArray(int size) {
            return new IncidentsDataModel[size];
        }
    };

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getPostedBy() {
        return postedBy;
    }

    public void setPostedBy(String postedBy) {
        this.postedBy = postedBy;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAccessories() {
        return accessories;
    }

    public void setAccessories(String accessories) {
        this.accessories = accessories;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public Bottom getBottom() {
        return bottom;
    }

    public void setBottom(Bottom bottom) {
        this.bottom = bottom;
    }

    public Top getTop() {
        return top;
    }

    public void setTop(Top top) {
        this.top = top;
    }


    public IncidentLocation getLocation() {
        return location;
    }

    public void setLocation(IncidentLocation location) {
        this.location = location;
    }

    @Exclude
    public boolean isAddWatchList() {
        return addWatchList;
    }
    public String getAnonymous() {
        return anonymous;
    }

    public void setAnonymous(String anonymous) {
        this.anonymous = anonymous;
    }

    @Exclude
    public void setAddWatchList(boolean addWatchList) {
        this.addWatchList = addWatchList;
    }

    /**
     * The accessors for the survey field are named IncidentSurvey rather than Survey.
     */
    public IncidentSurvey getIncidentSurvey() {
        return survey;
    }

    public void setIncidentSurvey(IncidentSurvey survey) {
        this.survey = survey;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(address);
        dest.writeString(id);
        dest.writeString(notes);
        dest.writeString(postedBy);
        dest.writeString(type);
        dest.writeString(userId);
        dest.writeString(accessories);
        dest.writeString(gender);
        dest.writeString(photo);
        dest.writeLong(timestamp);
        dest.writeString(anonymous);
        // writeSerializable takes a Serializable, so this line compiles only while IncidentSurvey,
        // Top, Bottom and IncidentLocation implement Serializable.
        dest.writeSerializable(survey);
        dest.writeSerializable(top);
        dest.writeSerializable(bottom);
        dest.writeSerializable(location);
        dest.writeString(url);
    }
}
