/*
 * Extension properties that give any Fragment typed access to the views of the home layout by id.
 * Each `!!` makes a read throw NullPointerException instead of returning null when the fragment
 * has no root view or that id is missing from it.
 */
package kotlinx.android.synthetic.main.fragment_home

import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import uk.fenverel.arl.R

/**
 * Views of fragment_home, looked up in the fragment's view on each access. The fragment's view
 * must exist when these are read.
 */
val Fragment.txtSdaLabel: TextView get() = view!!.findViewById<TextView>(R.id.txtSdaLabel)!!

/**
 * This shares its name with the nullable View property in the lay_main_show_item view package, so
 * the import decides which one a call uses.
 */
val Fragment.txtShowHost: TextView get() = view!!.findViewById<TextView>(R.id.txtShowHost)!!

/**
 * If the view under this id is not an AppCompatImageView, the read fails with ClassCastException.
 */
val Fragment.imgBkg: AppCompatImageView get() = view!!.findViewById<AppCompatImageView>(R.id.imgBkg)!!

val Fragment.txtShowTime: TextView get() = view!!.findViewById<TextView>(R.id.txtShowTime)!!

val Fragment.rvNextShows: RecyclerView get() = view!!.findViewById<RecyclerView>(R.id.rvNextShows)!!

val Fragment.btnPlayStop: ImageView get() = view!!.findViewById<ImageView>(R.id.btnPlayStop)!!

val Fragment.progressBar: ProgressBar get() = view!!.findViewById<ProgressBar>(R.id.progressBar)!!

val Fragment.txtRetry: TextView get() = view!!.findViewById<TextView>(R.id.txtRetry)!!
