/*
 * View extensions that look up btn_fab and icon by id, with findViewById running on every access.
 */
package kotlinx.android.synthetic.main.btn_fab.view

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.cyvalix.core.R

val View.btn_fab: FrameLayout get() = findViewById(R.id.btn_fab)

val View.icon: ImageView get() = findViewById(R.id.icon)
