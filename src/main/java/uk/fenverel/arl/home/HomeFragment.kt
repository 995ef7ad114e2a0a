/*
 * Shows the current show and the list of upcoming shows from a view model and drives the stream's
 * play or stop button. Each view model value is observed for the view's lifetime and written into
 * the views. The current show also goes to the host through `communication` as a bundle with title
 * and media metadata. Play and retry taps run a short shake animation and call the view model only
 * when it ends. The list is built on the first list a view gets, and `adapter` is cleared when the
 * view is destroyed so the next view builds it again.
 */
package uk.fenverel.arl.home

import android.content.Context
import android.os.Bundle
import android.support.v4.media.MediaMetadataCompat
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.android.synthetic.main.fragment_home.*
import org.koin.androidx.viewmodel.ext.android.viewModel
import uk.fenverel.arl.R
import uk.fenverel.arl.commons.ImageLoader
import uk.fenverel.arl.commons.ShowCallback
import uk.fenverel.arl.commons.ShakeAnimator
import uk.fenverel.arl.commons.FinishListener
import uk.fenverel.arl.commons.holders.Show
import uk.fenverel.arl.commons.ui.BaseFragment
import uk.fenverel.arl.listenagain.PlayAgainFragment.Companion as PlayAgainCompanion
import uk.fenverel.arl.main.NavigationHandler
import uk.fenverel.arl.main.ToolbarTitleHelper

class HomeFragment : BaseFragment() {
    override fun getLayoutId(): Int = R.layout.fragment_home

    /**
     * Supplied by Koin's `viewModel` delegate, which creates the view model on first access and
     * ties it to this fragment.
     */
    private val homeViewModel by viewModel<HomeViewModel>()
    /**
     * Null means the current view's RecyclerView has not been set up yet; `onDestroyView` resets
     * it to null.
     */
    private var adapter: ShowAdapter? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        applyAppNameStyle(context, txtSdaLabel)

        // A null show leaves the header as it was; the view-lifecycle owner drops this observer
        // when the view is destroyed.
        homeViewModel.currentShow.observe(
            viewLifecycleOwner,
            Observer { currentShow ->
                currentShow?.let { show ->
                    txtShowHost.text = show.presenter.name
                    ImageLoader.loadUrl(imgBkg, show.mainImage)
                    txtShowTime.text = show.times.startAndEnd()
                    sendMessage(show.presenter.name, show.name)

                    // The bundle carries the toolbar title arguments plus the show name as media
                    // title and the presenter as display description, all from the same show.
                    val bundle = Bundle()
                    ToolbarTitleHelper.putTitleArgs(show.presenter.name, show.name, -1, bundle)
                    bundle.putString(MediaMetadataCompat.METADATA_KEY_TITLE, show.name)
                    bundle.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_DESCRIPTION, show.presenter.name)
                    communication.send(bundle)
                }
            })

        homeViewModel.shows.observe(
            viewLifecycleOwner,
            Observer { shows ->
                shows?.let { list ->
                    context?.let { ctx ->
                        if (adapter == null) {
                            // The list is set up once per view, on the first non-null list, because
                            // the row width needs the screen width from the context. Later lists
                            // only replace the adapter's data.
                            val wm = ctx.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                            // Filled from the default display; `widthPixels` becomes the fixed
                            // width of every row.
                            val displayMetrics = DisplayMetrics()
                            wm.defaultDisplay.getMetrics(displayMetrics)
                            adapter = ShowAdapter(list, displayMetrics.widthPixels, showClickListener)
                            val layoutManager = LinearLayoutManager(ctx, LinearLayoutManager.VERTICAL, false)
                            rvNextShows.layoutManager = layoutManager
                            rvNextShows.setHasFixedSize(true)

                            val dividerItemDecoration = DividerItemDecoration(ctx, LinearLayoutManager.VERTICAL)
                            // The divider drawable is swapped in only when the resource resolves;
                            // otherwise the decoration keeps its default divider.
                            ContextCompat.getDrawable(ctx, R.drawable.red_shows_divider)?.let(dividerItemDecoration::setDrawable)
                            rvNextShows.addItemDecoration(dividerItemDecoration)

                            rvNextShows.adapter = adapter
                        } else {
                            // Later lists replace the whole data set and trigger a full refresh.
                            adapter?.setShows(list)
                        }
                    }
                }
            })

        // The refresher is added to the fragment's lifecycle, not the view's, so it follows the
        // fragment's start and stop events.
        lifecycle.addObserver(homeViewModel.getRefresher())

        btnPlayStop.setOnClickListener {
            ShakeAnimator(btnPlayStop)
                .setDuration(200)
                .setScaleX(0.9f)
                .setScaleY(0.9f)
                .setFinishListener(object : FinishListener {
                    override fun onFinish() {
                        // Runs only after the 200 ms press animation finishes, not on the tap
                        // itself.
                        homeViewModel.playStream()
                    }
                })
                .animate()
        }

        homeViewModel.playingState.observe(
            viewLifecycleOwner,
            Observer { isPlaying ->
                btnPlayStop.setImageResource(if (isPlaying) R.drawable.ic_stop_big else R.drawable.ic_play_big)
            })

        // The button stays disabled for as long as the view model reports a disconnection.
        homeViewModel.disconnected.observe(
            viewLifecycleOwner,
            Observer { isDisconnected ->
                btnPlayStop.isEnabled = !isDisconnected
            })

        homeViewModel.loading.observe(
            viewLifecycleOwner,
            Observer { isLoading ->
                progressBar.visibility = if (isLoading) View.VISIBLE else View.GONE
            })

        // The retry label shows for any non-null error and hides once the error is cleared to
        // null.
        homeViewModel.error.observe(
            viewLifecycleOwner,
            Observer { error ->
                txtRetry.visibility = if (error != null) View.VISIBLE else View.GONE
            })

        // The play button is visible only while `showError` is true and gone otherwise.
        homeViewModel.showError.observe(
            viewLifecycleOwner,
            Observer { showError ->
                btnPlayStop.visibility = if (showError) View.VISIBLE else View.GONE
            })

        txtRetry.setOnClickListener {
            ShakeAnimator(txtRetry)
                .setDuration(200)
                .setScaleX(0.9f)
                .setScaleY(0.9f)
                .setFinishListener(object : FinishListener {
                    override fun onFinish() {
                        // Reload starts only after the retry label's shake animation completes.
                        homeViewModel.reload()
                    }
                })
                .animate()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing this makes the next view's first list rebuild the layout manager, divider and
        // adapter on its new RecyclerView.
        adapter = null
    }

    private val showClickListener = object : ShowCallback {
        // Tapping a row asks the host to navigate, passing arguments that the play-again screen
        // builds from the chosen show.
        override fun onShow(show: Show) {
            communication.send(NavigationHandler.buildFragmentBundle(1, PlayAgainCompanion.createShowArguments(show)))
        }
    }

    companion object {
        fun create(): HomeFragment = HomeFragment()

        /**
         * Does nothing if either the context or the label is null. The label text is the `arl`
         * string, split into two colour spans at `altIndex`. For a 10-character string, `altIndex`
         * is 4, so accent runs from index 4 to 9. Primary runs from index 0 up to the exclusive
         * end `altIndex - 1`.
         */
        fun applyAppNameStyle(context: Context?, txtLbl: TextView?) {
            context?.let {
                txtLbl?.let { tv ->
                    val lblArl = it.getString(R.string.arl)
                    // the last six characters are drawn in the accent colour
                    val altIndex = lblArl.length - 6
                    val primaryColor = ContextCompat.getColor(it, R.color.colorPrimary)
                    val accentColor = ContextCompat.getColor(it, R.color.colorAccent)

                    val spannable = SpannableString(lblArl)
                    spannable.setSpan(ForegroundColorSpan(primaryColor), 0, altIndex - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    spannable.setSpan(ForegroundColorSpan(accentColor), altIndex, lblArl.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                    tv.text = spannable
                }
            }
        }
    }
}
