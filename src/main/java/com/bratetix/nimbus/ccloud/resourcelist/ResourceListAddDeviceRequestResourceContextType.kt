/*
 * Maps each resource context constant to the string stored for it.
 */
package com.bratetix.nimbus.ccloud.resourcelist

enum class ResourceListAddDeviceRequestResourceContextType(val type:String){
   PRO_INSTALLER("pro_installer")
}
