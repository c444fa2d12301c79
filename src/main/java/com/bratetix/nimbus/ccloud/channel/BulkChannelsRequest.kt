/*
 * Bundles a list of Channel objects into one CloudRequest that can be sent through a Parcel.
 * Callers fill it with add, because it is an ArrayList. writeToParcel writes the element count and
 * then each channel. The Parcel constructor, reached through CREATOR, reads them back in that same
 * order.
 */
package com.bratetix.nimbus.ccloud.channel

import android.os.Parcel
import android.os.Parcelable
import com.bratetix.nimbus.ccloud.CloudRequest

class BulkChannelsRequest() : ArrayList<Channel>(), CloudRequest {
    constructor(parcel: Parcel) : this() {
        // Reads as many entries as the leading count says; a null entry is skipped, so the list
        // can end up shorter than the count.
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

    companion object CREATOR : Parcelable.Creator<BulkChannelsRequest> {
        override fun createFromParcel(parcel: Parcel): BulkChannelsRequest {
            return BulkChannelsRequest(parcel)
        }

        override fun newArray(size: Int): Array<BulkChannelsRequest?> {
            return arrayOfNulls(size)
        }
    }
}
