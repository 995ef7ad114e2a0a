package kotlinx.android.synthetic.main.lay_main_show_item.view

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import uk.fenverel.arl.R

/**
 * Views of lay_main_show_item, looked up in the given row view on each access; null when the row
 * has no such view.
 */
val View.imgShowIcon: AppCompatImageView? get() = findViewById<AppCompatImageView>(R.id.imgShowIcon)

val View.txtShowHost: TextView? get() = findViewById<TextView>(R.id.txtShowHost)

val View.txtShowSubtitle: TextView? get() = findViewById<TextView>(R.id.txtShowSubtitle)
