/*
 * Carries one NetworkState from ConnectionStateReceiver to LiveData and bus observers. Its
 * Parcelable methods write and read no fields, so the state is held only by the in-memory object.
 */
package com.bravidor.speedtestmaster.toolbox.base;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An event indicating wifi/cellular data/none.
 */
public class ConnectionStateEvent implements Parcelable {

    private NetworkState state;

    /**
     * Protected, so outside this package only subclasses can create events; the receiver uses this
     * constructor.
     */
    protected ConnectionStateEvent() {

    }

    protected ConnectionStateEvent(Parcel in) {

    }

    public NetworkState getState() {
        return state;
    }

    public void setState(NetworkState state) {
        this.state = state;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

    }

    public static final Creator<ConnectionStateEvent> CREATOR = new Creator<ConnectionStateEvent>() {
        @Override
        public ConnectionStateEvent createFromParcel(Parcel in) {
            return new ConnectionStateEvent(in);
        }

        @Override
        public ConnectionStateEvent[] newArray(int size) {
            return new ConnectionStateEvent[size];
        }
    };
}
