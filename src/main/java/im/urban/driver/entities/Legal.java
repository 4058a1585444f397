/*
 * Named legal document that carries either inline text or a Uri, and is Parcelable so it can be
 * passed between Android components. getStubList gives three placeholder entries.
 */
package im.urban.driver.entities;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import im.urban.driver.DriverApp;
import im.urban.driver.R;

import java.util.ArrayList;
import java.util.List;

public class Legal implements Parcelable {

    public final String name;
    public final Uri uri;
    public final String content;

    public Legal(String name, String content) {
        this.name = name;
        this.content = content;
        // Each public constructor sets exactly one of content and uri and leaves the other null.
        this.uri = null;
    }

    public Legal(String name, Uri uri) {
        this.name = name;
        this.uri = uri;
        this.content = null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order name, content, uri must match the read order in the Parcel constructor,
        // or the fields would come back shifted.
        dest.writeString(this.name);
        dest.writeString(this.content);
        dest.writeParcelable(this.uri, flags);
    }

    public static final Parcelable.Creator<Legal> CREATOR = new Parcelable.Creator<Legal>() {
        @Override
        public Legal createFromParcel(Parcel source) {
            return new Legal(source);
        }

        @Override
        public Legal[] newArray(int size) {
            return new Legal[size];
        }
    };

    /**
     * Reads the fields in the order they were written; null strings and a null Uri come back as
     * null.
     */
    protected Legal(Parcel in) {
        this.name = in.readString();
        this.content = in.readString();
        this.uri = in.readParcelable(Uri.class.getClassLoader());
    }

    /**
     * Builds a new list on each call: three fixed names, all sharing the same resource text, read
     * through the DriverApp context.
     */
    public static List<Legal> getStubList() {
        List<Legal> legals = new ArrayList<>();
        legals.add(new Legal("Contract #1", DriverApp.getContext().getString(R.string.legal_stub_content)));
        legals.add(new Legal("Contract #2", DriverApp.getContext().getString(R.string.legal_stub_content)));
        legals.add(new Legal("Contract #3", DriverApp.getContext().getString(R.string.legal_stub_content)));
        return legals;
    }
}
