package com.peltafen.staxi.react.media;

import android.os.Parcel;
import android.os.Parcelable;

public class BookTranferData implements Parcelable {
    public long historyId;
    public boolean orientation;

    public int menuPosition;
    public int navigationDirect;//từ đâu tới
    public int notificationType;//loại thông báo

    public static final Creator<BookTranferData> CREATOR = new Creator<BookTranferData>() {
        @Override
        public BookTranferData createFromParcel(Parcel source) {
            return null;
        }

        @Override
        public BookTranferData[] newArray(int size) {
            return new BookTranferData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
