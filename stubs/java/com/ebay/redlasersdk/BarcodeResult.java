/* Stand-in for the RedLaser SDK's BarcodeResult (a proprietary SDK no registry serves). */
package com.ebay.redlasersdk;

import android.os.Parcel;
import android.os.Parcelable;

public class BarcodeResult implements Parcelable {

    public String barcodeString;
    private final String barcodeType;

    public BarcodeResult(String barcodeString, String barcodeType) {
        this.barcodeString = barcodeString;
        this.barcodeType = barcodeType;
    }

    public String getBarcodeType() {
        return barcodeType;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BarcodeResult && barcodeString.equals(((BarcodeResult) o).barcodeString)
                && barcodeType.equals(((BarcodeResult) o).barcodeType);
    }

    @Override
    public int hashCode() {
        return barcodeString.hashCode() * 31 + barcodeType.hashCode();
    }

    @Override
    public String toString() {
        return barcodeType + ":" + barcodeString;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(barcodeString);
        dest.writeString(barcodeType);
    }

    public static final Parcelable.Creator<BarcodeResult> CREATOR = new Parcelable.Creator<BarcodeResult>() {
        public BarcodeResult createFromParcel(Parcel in) {
            return new BarcodeResult(in.readString(), in.readString());
        }

        public BarcodeResult[] newArray(int size) {
            return new BarcodeResult[size];
        }
    };
}
