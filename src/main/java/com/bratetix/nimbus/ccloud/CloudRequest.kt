/*
 * Marker type for cloud requests, which need only be Parcelable.
 */
package com.bratetix.nimbus.ccloud

import android.os.Parcelable

interface CloudRequest : Parcelable
