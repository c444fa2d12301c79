/*
 * Customises the barcode capture screen. initializeContent, which the capture base class calls
 * from its onCreate, sets the app's scan layout and returns its scanner view. onCreate then adds a
 * toolbar with a back arrow and the add-device title.
 */
package com.cyvalix.teletekpro.ui.qr

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.journeyapps.barcodescanner.CaptureActivity
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import com.cyvalix.core.R

class QRScannerActivity  : CaptureActivity() {
    lateinit var toolbar: Toolbar
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs after super.onCreate has set the content view through initializeContent, so the
        // toolbar views can be found.
        setupToolbar()
    }

    private fun setupToolbar() {
        // The toolbar id comes from the core library's R, while the icon, title view and string
        // come from the app's R.
        toolbar = findViewById<Toolbar>(R.id.toolbar).apply {
            setNavigationIcon(com.cyvalix.teletekpro.R.drawable.ic_back_button)
            setNavigationOnClickListener {
                onBackPressed()
            }
        }
        findViewById<TextView>(com.cyvalix.teletekpro.R.id.toolbar_title).apply {
            visibility = View.VISIBLE
            text = getString(com.cyvalix.teletekpro.R.string.add_device)
        }
    }

    override fun initializeContent(): DecoratedBarcodeView {
        setContentView(com.cyvalix.teletekpro.R.layout.activity_scan_qr)
        // The cast fails at runtime if zxing_barcode_scanner in activity_scan_qr is not a
        // DecoratedBarcodeView.
        return findViewById<View>(com.cyvalix.teletekpro.R.id.zxing_barcode_scanner) as DecoratedBarcodeView
    }
}
