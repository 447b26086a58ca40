/*
 * Carries one feature's consent-screen title, subtitle and module list through a Parcel. The two
 * strings are written directly. The module list goes through Java serialization, which works
 * because GdprModule and ModuleData implement Serializable.
 */
package com.fantasy.manager.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * The modules of one feature with the title and subtitle of its consent screen.
 */
public class ExposedDataWrapper implements Parcelable {
    private final String title;
    private final String subTitle;
    /**
     * The list is kept as given, so later changes by the caller show through getModules.
     */
    private final ArrayList<GdprModule> modules;

    public ExposedDataWrapper(String title, String subTitle, ArrayList<GdprModule> modules) {
        this.title = title;
        this.subTitle = subTitle;
        this.modules = modules;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public ArrayList<GdprModule> getModules() {
        return modules;
    }

    @Override
    public int describeContents() {
        // The parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The read order in createFromParcel must match this write order: title, subtitle, then
        // the serialized list.
        dest.writeString(title);
        dest.writeString(subTitle);
        dest.writeSerializable(modules);
    }

    @SuppressWarnings("unchecked")
    public static final Creator<ExposedDataWrapper> CREATOR = new Creator<ExposedDataWrapper>() {
        @Override
        public ExposedDataWrapper createFromParcel(Parcel in) {
            return new ExposedDataWrapper(in.readString(), in.readString(), (ArrayList<GdprModule>) in.readSerializable());
        }

        @Override
        public ExposedDataWrapper[] newArray(int size) {
            return new ExposedDataWrapper[size];
        }
    };
}
