/*
 * Wraps a list of LoginUrl entries as a parcelable CloudResponse with no error fields.
 * writeToParcel stores a count followed by each entry in list order. The Creator reads the count
 * first and then rebuilds exactly that many entries through LoginUrl.CREATOR, so both sides must
 * keep this layout.
 */
package com.bratetix.nimbus.ccloud.thirdpartyintegration

import android.os.Parcel
import android.os.Parcelable
import com.bratetix.nimbus.ccloud.CloudResponse

data class ThirdPartyLoginUrlResponse(
    val urls: ArrayList<LoginUrl>
) : CloudResponse {
    override fun describeContents(): Int = 0
    override val errorCode: Int?
        get() = null
    override val errorMessage: String?
        get() = null

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The count prefix tells createFromParcel how many records follow: for example, 2 and then
        // two LoginUrl records.
        parcel.writeInt(urls.size)
        urls.forEach { it.writeToParcel(parcel, flags) }
    }

    class Creator : Parcelable.Creator<ThirdPartyLoginUrlResponse> {
        override fun createFromParcel(parcel: Parcel): ThirdPartyLoginUrlResponse {
            val size = parcel.readInt()
            val urls = ArrayList<LoginUrl>(size)
            // Each LoginUrl reads its own fields, so the parcel position advances one entry at a
            // time.
            repeat(size) {
                urls.add(LoginUrl.CREATOR.createFromParcel(parcel))
            }
            return ThirdPartyLoginUrlResponse(urls)
        }

        override fun newArray(size: Int): Array<ThirdPartyLoginUrlResponse?> =
            arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ThirdPartyLoginUrlResponse> = Creator()
    }
}
