/*
 * Uses the same Parcel layout as BulkChannelsRequest (a count, then each Channel as a parcelable)
 * but is typed as a CloudResponse, so a list of channels can be returned as one result.
 */
package com.bratetix.nimbus.ccloud.channel

import android.os.Parcel
import android.os.Parcelable
import com.bratetix.nimbus.ccloud.CloudResponse

class BulkChannelsResponse() : ArrayList<Channel>(), CloudResponse {
    constructor(parcel: Parcel) : this() {
        // A null entry read from the parcel is dropped, so the size may be below the count that
        // was written.
        repeat(parcel.readInt()) {
            parcel.readParcelable<Channel>(Channel::class.java.classLoader)?.let(::add)
        }
    }


    override fun contains(element: Channel): Boolean {
        return super.contains(element)
    }

    override val size: Int
        get() = super.size

    override fun indexOf(element: Channel): Int {
        return super.indexOf(element)
    }

    override fun lastIndexOf(element: Channel): Int {
        return super.lastIndexOf(element)
    }

    override fun removeAt(index: Int): Channel {
        return super.removeAt(index)
    }

    override fun remove(element: Channel): Boolean {
        return super.remove(element)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(size)
        forEach { parcel.writeParcelable(it, flags) }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Android's
     * Parcelable lookup expects.
     */
    companion object CREATOR : Parcelable.Creator<BulkChannelsResponse> {
        override fun createFromParcel(parcel: Parcel): BulkChannelsResponse {
            return BulkChannelsResponse(parcel)
        }

        override fun newArray(size: Int): Array<BulkChannelsResponse?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Always null: a response built here carries only its channels and never reports an error.
     */
    override val errorCode: Int?
        get() = null
    override val errorMessage: String?
        get() = null

}
