/*
 * Lists the listen-again shows of one category, taken from the fragment arguments.
 * `onActivityCreated` sets the title and builds the list with a divider and an empty adapter. It
 * then creates a view model, gives it the category and pushes each emitted list into the adapter.
 * A tap sends a navigation bundle with play-again arguments built from the show and the category.
 * `newInstance` should receive a bundle from `createArgs`, because the category is read back under
 * the same key.
 */
package uk.fenverel.arl.listenagain

import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.android.synthetic.main.activity_display_days_with_shows.*
import uk.fenverel.arl.R
import uk.fenverel.arl.listenagain.PlayAgainFragment.Companion as PlayAgainCompanion
import uk.fenverel.arl.commons.ui.BaseFragment
import uk.fenverel.arl.commons.holders.Category
import uk.fenverel.arl.commons.holders.ListenShow
import uk.fenverel.arl.main.NavigationHandler
import java.util.ArrayList
import java.util.Objects

class ListenAgainFragment : BaseFragment() {
    private var adapter: ListenShowAdapter? = null
    private lateinit var viewModel: ListenShowViewModel
    private var category: Category? = null

    override fun getLayoutId(): Int = R.layout.activity_display_days_with_shows

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        sendMessage(getString(R.string.listen_again), null)

        rvShows.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        val dividerItemDecoration = DividerItemDecoration(context!!, LinearLayoutManager.VERTICAL)
        // `requireNonNull` and `!!` make a missing divider drawable throw instead of falling back
        // to a default.
        dividerItemDecoration.setDrawable(Objects.requireNonNull(ContextCompat.getDrawable(context!!, R.drawable.div_schedule_red))!!)
        rvShows.addItemDecoration(dividerItemDecoration)

        // Starts empty; rows appear once the view model emits shows.
        adapter = ListenShowAdapter(ArrayList(), showClickListener)
        rvShows.adapter = adapter
        // Created directly rather than through a provider, so each `onActivityCreated` run gets a
        // fresh instance.
        viewModel = ListenShowViewModel()
        // Throws unless the arguments hold a `Category` under "category", as `createArgs` sets it.
        category = arguments!!.getSerializable("category") as Category
        viewModel.setCategory(category)
        viewModel.shows.observe(this, Observer { listenShows -> adapter!!.setShows(listenShows) })
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private val showClickListener = object : OnShowClickListener {
        override fun onShowClick(show: ListenShow) {
            // `category` is assigned in `onActivityCreated` before the adapter exists, so it is
            // set by the time a row can be tapped.
            val args = PlayAgainCompanion.createArguments(show, category!!)
            communication.send(NavigationHandler.buildFragmentBundle(1, args))
        }
    }

    companion object {

        fun newInstance(data: Bundle): ListenAgainFragment {
            val listenAgainFragment = ListenAgainFragment()
            listenAgainFragment.arguments = data
            return listenAgainFragment
        }

        /**
         * The key must match the one read in `onActivityCreated`.
         */
        fun createArgs(cat: Category): Bundle {
            val bundle = Bundle()
            bundle.putSerializable("category", cat)
            return bundle
        }
    }
}
