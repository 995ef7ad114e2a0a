package kotlinx.android.synthetic.main.activity_display_days_with_shows

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import uk.fenverel.arl.R

/**
 * Views of activity_display_days_with_shows, looked up in the fragment's root view.
 */
val Fragment.rvShows: RecyclerView
    get() = view!!.findViewById<RecyclerView>(R.id.rvShows)!!
