/*
 * A Parcelable holding the activation answer's four fields, so it can travel as an Intent extra,
 * as in the cloud broadcast sent after activation.
 */
package org.welmero.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The server's answer to an activation request.
 */
public class ActivationBean implements Parcelable {
    public String type;
    public String source;
    public int delaySeconds;
    public String registerUrl;

    public ActivationBean() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding or reordering a field
     * must change both, or values land in the wrong fields.
     */
    protected ActivationBean(Parcel in) {
        type = in.readString();
        source = in.readString();
        delaySeconds = in.readInt();
        registerUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(source);
        dest.writeInt(delaySeconds);
        dest.writeString(registerUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses CREATOR to rebuild instances, and arrays of them, from a Parcel.
     */
    public static final Creator<ActivationBean> CREATOR = new Creator<ActivationBean>() {
        @Override
        public ActivationBean createFromParcel(Parcel in) {
            return new ActivationBean(in);
        }

        @Override
        public ActivationBean[] newArray(int size) {
            return new ActivationBean[size];
        }
    };
}
