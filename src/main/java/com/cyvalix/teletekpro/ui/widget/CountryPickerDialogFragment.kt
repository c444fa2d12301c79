/*
 * Offers every ISO country for picking by its display name in the default locale, sorted, and
 * hands the chosen name with its two-letter code to a callback. Selection maps the name back to
 * its code by scanning Locale.getISOCountries again.
 */
package com.cyvalix.teletekpro.ui.widget

import android.os.Bundle
import com.cyvalix.teletekpro.util.getCurrentLocale
import java.util.Locale

class CountryPickerDialogFragment private constructor(
    internal var onCountrySelectedCallback: (String, String) -> Unit
) : BasePickerDialogFragment() {

    /**
     * For the fragment manager, which recreates a shown dialog after a rotation or a process
     * restore; RegisterFragment then sets the callback again.
     */
    constructor() : this({ _, _ -> })

    override var items: Array<String> = Locale.getISOCountries()
        .map { code -> Locale("", code).displayCountry }
        .sorted()
        .toTypedArray()

    /**
     * -1 means unset; onCreate then points it at the device country, and it stays -1 if that name
     * is not in items.
     */
    override var initialPosition: Int = -1

    override fun onItemSelected(position: Int) {
        val selectedItem = items[position]
        val selectedItemCode = getCountryCodeForName(selectedItem)
        onCountrySelectedCallback.invoke(selectedItem, selectedItemCode!!)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (initialPosition < 0) {
            val currentSelectedCountry = getCurrentLocale(requireContext())
            initialPosition = items.indexOf(currentSelectedCountry.displayCountry)
        }
    }

    /**
     * Linear scan where the first match wins; with an English default locale, "Germany" gives
     * "DE".
     */
    private fun getCountryCodeForName(name: String) = Locale.getISOCountries().firstOrNull {
        Locale("", it).displayCountry == name
    }

    companion object {
        @JvmStatic
        fun newInstance(onCountrySelectedCallback: (String, String) -> Unit) =
            CountryPickerDialogFragment(onCountrySelectedCallback)
    }
}
