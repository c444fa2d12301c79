/*
 * Asks the cloud to remove a grant named by secretGrantId and thirdPartyRegistrationId, parcelled
 * as two strings in that fixed order.
 */
package com.bratetix.nimbus.ccloud.thirdpartyintegration

import android.os.Parcel
import android.os.Parcelable
import com.bratetix.nimbus.ccloud.CloudRequest

data class ThirdPartyRemoveGrantRequest(
    val secretGrantId: String,
    val thirdPartyRegistrationId: String
) : CloudRequest {

    override fun describeContents(): Int = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The write order must match the read order in createFromParcel, because swapping these
        // lines would swap the two ids on the receiving side.
        parcel.writeString(this.secretGrantId)
        parcel.writeString(this.thirdPartyRegistrationId)
    }

    class Creator : Parcelable.Creator<ThirdPartyRemoveGrantRequest> {
        /**
         * Both ids are non-null, so a null read throws through !!.
         */
        override fun createFromParcel(parcel: Parcel) = ThirdPartyRemoveGrantRequest(
            parcel.readString()!!,
            parcel.readString()!!
        )

        override fun newArray(size: Int): Array<ThirdPartyRemoveGrantRequest?> =
            arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ThirdPartyRemoveGrantRequest> = Creator()
    }
}
