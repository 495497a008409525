/*
 * Pairs a list with a label and writes both to a Parcel, the list under number 1 and the label
 * under number 2.
 */
package parcelable.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class StringListParcel extends c1.a_2 {
    public static final Parcelable.Creator<StringListParcel> CREATOR = new com.google.android.material.datepicker.d(16);
    public final ArrayList items;
    public final String label;

    /**
     * The label comes first here, although writeToParcel writes the list first.
     */
    public StringListParcel(String label, ArrayList arrayList) {
        this.items = arrayList;
        this.label = label;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        int beginObjectHeader = g1.a_2.u0(20293, parcel);
        g1.a_2.r0(parcel, 1, this.items);
        g1.a_2.p0(parcel, 2, this.label);
        g1.a_2.w0(beginObjectHeader, parcel);
    }
}
