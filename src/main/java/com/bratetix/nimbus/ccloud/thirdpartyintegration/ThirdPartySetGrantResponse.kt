/*
 * Holds the result of setting a grant on a third-party registration and carries it between Android
 * components as a Parcelable. writeToParcel lays the fields out in a fixed order and puts an int
 * flag of 0 or 1 before each nullable nested value. CREATOR.createFromParcel reads them back in
 * exactly that order, handing each device and the OAuth2 part to their own creators. Neither error
 * property reports anything.
 */
package com.bratetix.nimbus.ccloud.thirdpartyintegration

import android.os.Parcel
import android.os.Parcelable
import com.bratetix.nimbus.ccloud.CloudResponse

data class ThirdPartySetGrantResponse constructor(
    val secretGrantId: String,
    val thirdPartyRegistrationId: String,
    val enabledDevices: ArrayList<EnabledDevice>?,
    val thirdPartyGrantType: String?,
    val oAuth2: SetGrantResponseOAuth2?
) : CloudResponse {
    /**
     * Both error properties return null for every instance of this type, so the response never
     * carries an error of its own.
     */
    override val errorCode: Int? get() {
        return null
    }

    override val errorMessage: String? get() {
        return null
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel?, flags: Int) = dest!!.run {
        writeString(this@ThirdPartySetGrantResponse.secretGrantId)
        writeString(this@ThirdPartySetGrantResponse.thirdPartyRegistrationId)
        // A leading 0 marks an absent list and 1 a present one, so an empty list (1, then size 0)
        // stays distinct from null after a round trip.
        if (this@ThirdPartySetGrantResponse.enabledDevices == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(this@ThirdPartySetGrantResponse.enabledDevices.size)
            for (each in this@ThirdPartySetGrantResponse.enabledDevices) {
                each.writeToParcel(dest, flags)
            }
        }
        writeString(this@ThirdPartySetGrantResponse.thirdPartyGrantType)
        if (this@ThirdPartySetGrantResponse.oAuth2 == null) {
            writeInt(0)
        } else {
            writeInt(1)
            this@ThirdPartySetGrantResponse.oAuth2.writeToParcel(dest, flags)
        }
    }

    companion object CREATOR :
        Parcelable.Creator<ThirdPartySetGrantResponse> {
        /**
         * Reads must mirror writeToParcel's order exactly, and a null id string makes the !!
         * throw. For example, a parcel holding two ids, 1, 2, two device records, a type string
         * and then 0 yields a two-device list and a null oAuth2.
         */
        override fun createFromParcel(parcel: Parcel?): ThirdPartySetGrantResponse = parcel!!.run {
            ThirdPartySetGrantResponse(
                readString()!!,
                readString()!!,
                if (readInt() == 0) {
                    null
                } else {
                    ArrayList<EnabledDevice>().apply {
                        val length = readInt()
                        for (i in 0 until length) {
                            add(EnabledDevice.CREATOR.createFromParcel(parcel))
                        }
                    }
                },
                readString(),
                if (readInt() == 0) {
                    null
                } else {
                    SetGrantResponseOAuth2.CREATOR.createFromParcel(parcel)
                }
            )
        }

        override fun newArray(size: Int): Array<ThirdPartySetGrantResponse?> = arrayOfNulls(size)
    }
}
