/*
 * Runs a leanback TV search screen that searches movies and TV channels over the network and shows
 * the results as rows, with voice input feeding the query. Typed text is debounced for a second in
 * onQueryTextChange; searchContent then either replays a cached result or shows a loading row and
 * launches a movie job and a channel job in parallel. Each job hands its results to
 * updateMoviesRow or updateTvRows on the main thread and merges them into the cache entry for the
 * query. Job completion and a 20-second fallback timer both trigger checkAndShowEmptyState, which
 * shows a no-results message only once no search job remains and every row is empty. Clicks open a
 * movie dialog, a player with the whole channel row, or a video player, depending on the item
 * type.
 */
package com.pelvorix.ptv.tvApp.search

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.speech.RecognitionListener
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import android.util.Log
import android.view.ViewGroup
import android.widget.TextView
import androidx.leanback.app.SearchSupportFragment
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.FocusHighlight
import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.ListRowPresenter
import androidx.leanback.widget.ObjectAdapter
import androidx.leanback.widget.OnItemViewClickedListener
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.Row
import androidx.leanback.widget.RowPresenter
import androidx.lifecycle.lifecycleScope
import com.pelvorix.ptv.PlayActivity
import com.pelvorix.ptv.R
import com.pelvorix.ptv.base.SecurePrefsProvider
import com.pelvorix.ptv.model.Channel
import com.pelvorix.ptv.model.Movies
import com.pelvorix.ptv.model.SearchItem
import com.pelvorix.ptv.model.TvCategory
import com.pelvorix.ptv.service.RetrofitClient
import com.pelvorix.ptv.tvApp.movies.ItemPresenter
import com.pelvorix.ptv.tvApp.movies.MoviesDialogFragment
import com.pelvorix.ptv.tvApp.tv.CardPresenter
import com.pelvorix.ptv.utils.ToastHelper
import com.pelvorix.ptv.youtube.YoutubePlayerActivity
import java.util.Collections
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

/**
 * Acts as its own SearchResultProvider, so the leanback search UI reads rows from
 * getResultsAdapter and forwards query edits and submits to the two callbacks below.
 */
class SearchRowsFragment : SearchSupportFragment(), SearchSupportFragment.SearchResultProvider {

    /**
     * Created in onCreate and destroyed in onDestroy; startRecognition depends on it existing.
     */
    private lateinit var speechRecognizer: SpeechRecognizer
    private val itemPresenter = ItemPresenter()
    /**
     * moviesRow and moviesAdapter are both null after clearRows; showLoadingRow sets them
     * together, and updateMoviesRow does nothing while the adapter is null.
     */
    private var moviesRow: ListRow? = null
    private var moviesAdapter: ArrayObjectAdapter? = null
    private val cardPresenter = CardPresenter()
    /**
     * Keyed by the exact query text, so "Film" and "film" are separate entries; expired entries
     * are purged at the start of each searchContent call.
     */
    private val cache = mutableMapOf<String, CacheEntry>()
    /**
     * The last query actually searched; the debounced search skips a query equal to it.
     */
    private var lastQuery = ""
    private var searchJob: Job? = null

    /**
     * The timestamp is set once when the entry is created. copy() keeps it, so when the second
     * half of a search arrives the entry's 10-minute lifetime does not restart. A half that has
     * not arrived is null, and such an entry is not shown.
     */
    internal data class CacheEntry(
        val movies: List<Movies>?,
        val channels: List<TvCategory>?,
        val timestamp: Long = System.currentTimeMillis()
    )

    /**
     * Holds the movie and channel jobs while they run. Completion handlers remove jobs from it,
     * and checkAndShowEmptyState treats an empty set as meaning every request has finished.
     */
    internal val currentSearchJobs = Collections.synchronizedSet(mutableSetOf<Job>())
    /**
     * Channel category rows keyed by their header id, which is the category's position plus 1000,
     * so the third category gets 1002.
     */
    private val channelRows = mutableMapOf<Long, ListRow>()
    /**
     * The 20-second fallback timer for the empty state; it is cancelled as soon as either update
     * method shows non-empty results.
     */
    private var contentJob: Job? = null
    /**
     * Every row shown on screen lives in this adapter; clearRows empties it together with the row
     * bookkeeping fields.
     */
    private lateinit var mRowsAdapter: ArrayObjectAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Requests microphone access with request code 1001 when it is missing; without it,
        // recognition reports ERROR_INSUFFICIENT_PERMISSIONS through onError.
        if (requireContext().checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(arrayOf(Manifest.permission.RECORD_AUDIO), 1001)
        }

        // Rows zoom the focused card by the medium factor and draw no shadow.
        mRowsAdapter = ArrayObjectAdapter(ListRowPresenter(FocusHighlight.ZOOM_FACTOR_MEDIUM).apply {
            shadowEnabled = false
        })
        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(requireContext())

        speechRecognizer.setRecognitionListener(object : RecognitionListener {
            override fun onReadyForSpeech(params: Bundle?) {}
            override fun onBeginningOfSpeech() {}
            override fun onRmsChanged(rmsdB: Float) {}
            override fun onBufferReceived(buffer: ByteArray?) {}
            override fun onEndOfSpeech() {}
            // Maps each recognizer error code to a fixed user-facing message, with a generic one
            // for any code not listed, and shows it as a toast.
            override fun onError(error: Int) {
                requireContext()
                val message = when (error) {
                    SpeechRecognizer.ERROR_NETWORK_TIMEOUT -> "Ցանցի ժամանակի սպառում"
                    SpeechRecognizer.ERROR_NETWORK -> "Ցանցի սխալ"
                    SpeechRecognizer.ERROR_AUDIO -> "Ձայնագրման սխալ"
                    SpeechRecognizer.ERROR_SERVER -> "Սերվերի սխալ"
                    SpeechRecognizer.ERROR_CLIENT -> "Հաճախորդի կողմից սխալ"
                    SpeechRecognizer.ERROR_SPEECH_TIMEOUT -> "Խոսքային մուտքագրում չկա"
                    SpeechRecognizer.ERROR_NO_MATCH -> "Ճանաչման համընկնում չկա"
                    SpeechRecognizer.ERROR_RECOGNIZER_BUSY -> "Ճանաչման ծառայությունը զբաղված է"
                    SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS -> "Անբավարար թույլտվություններ"
                    else -> "Անհայտ ճանաչման սխալ"
                }
                showToast(message)
            }
            // Only the first hypothesis is used; passing true submits it, so the search runs
            // through onQueryTextSubmit without the debounce.
            override fun onResults(results: Bundle) {
                results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)?.firstOrNull()?.let {
                    setSearchQuery(it, true)
                }
            }
            override fun onPartialResults(partialResults: Bundle?) {}
            override fun onEvent(eventType: Int, params: Bundle?) {}
        })

        // Setup event listeners
        setSearchResultProvider(this@SearchRowsFragment)
        val listener = ItemViewClickedListener()
        setOnItemViewClickedListener(listener)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the recognizer and cancels the debounce and any running requests.
        speechRecognizer.destroy()
        searchJob?.cancel()
        currentSearchJobs.forEach { it.cancel() }
    }

    override fun onResume() {
        super.onResume()
        // Posted to the view so listening starts after the current UI work; nothing happens when
        // the view is already gone.
        view?.post { startRecognition() }
    }

    override fun getResultsAdapter(): ObjectAdapter = mRowsAdapter

    override fun onQueryTextChange(newQuery: String?): Boolean {
        // Each keystroke cancels the pending debounce and the in-flight requests, so only the
        // latest text can still produce results.
        searchJob?.cancel()
        // Cancel all active search jobs
        currentSearchJobs.toList().forEach { it.cancel() }
        currentSearchJobs.clear()

        newQuery?.let {
            when {
                it.length >= 2 -> {
                    // Typing "ab" and then "abc" within a second cancels the first launch, so only
                    // "abc" is searched, and only if it differs from lastQuery.
                    searchJob = lifecycleScope.launch {
                        delay(1000)
                        if (it != lastQuery) {
                            lastQuery = it
                            searchContent(it)
                        }
                    }
                }
                // A single character leaves the current rows untouched. Only an empty query clears
                // them, and forgets the last query, so typing it again searches again.
                it.isEmpty() -> {
                    lastQuery = ""
                    clearRows()
                }
            }
        }
        return true
    }

    override fun onQueryTextSubmit(query: String?): Boolean {
        // Recording the submitted text means a later debounced change with the same text does not
        // search again.
        lastQuery = query.orEmpty()
        query?.let { searchContent(it) }
        return true
    }

    private fun searchContent(query: String) {
        // Guards submits as well, since onQueryTextSubmit passes text of any length through.
        if (query.length < 2) {
            showToast(getString(R.string.search_query_short))
            return
        }

        val now = System.currentTimeMillis()
        // Drops every entry older than 10 minutes before the lookup.
        cache.entries.removeAll { now - it.value.timestamp > TimeUnit.MINUTES.toMillis(10) }

        cache[query]?.let {
            // Entries older than 10 minutes were just purged. toMinutes truncates, so an entry
            // exactly 600000 ms old gives 10 and falls through to a fresh request, as does an entry
            // with a half that never arrived.
            if (it.movies != null && it.channels != null &&
                TimeUnit.MILLISECONDS.toMinutes(System.currentTimeMillis() - it.timestamp) < 10) {
                // A cache hit still goes through showLoadingRow, because that call rebuilds the
                // movies row and adapter that updateMoviesRow fills.
                showLoadingRow()
                updateMoviesRow(it.movies)
                updateTvRows(it.channels)
                return
            }
        }

        // Clears old rows and shows an empty movies row with a "search..." header while the
        // requests run.
        showLoadingRow()

        // A missing token and a failure reading secure preferences both yield null, which ends in
        // the session-expired toast instead of a request.
        val authToken = try {
            SecurePrefsProvider.getPrefs(requireContext())
                .getString("auth_token", null)
        } catch (e: Exception) {
            Log.e("AuthToken", "Failed to retrieve auth token", e)
            null
        }

        authToken?.let {
            val header = "Token $it"

            contentJob?.cancel()
            val moviesJob = lifecycleScope.launch { searchMovies(query) }
            val tvJob = lifecycleScope.launch { searchChannels(query) }

            // Fallback: show the empty state if nothing arrived within 20 seconds
            contentJob = lifecycleScope.launch {
                delay(20000)
                checkAndShowEmptyState(query)
            }
            currentSearchJobs.addAll(listOf(moviesJob, tvJob))

            // Each completion, whether success, failure or cancellation, removes the job and
            // checks the empty state half a second later, after the row updates launched on the
            // main thread have had a chance to run.
            moviesJob.invokeOnCompletion {
                moviesJob.let { currentSearchJobs.remove(it) }
                lifecycleScope.launch {
                    delay(500)
                    checkAndShowEmptyState(query)
                }
            }

            tvJob.invokeOnCompletion {
                tvJob.let { currentSearchJobs.remove(it) }
                lifecycleScope.launch {
                    delay(500)
                    checkAndShowEmptyState(query)
                }
            }

        } ?: run {
            showToast(getString(R.string.session_expired))
        }
    }

    /**
     * Returns at once; on the main thread it shows the empty state only when no request is still
     * running and neither the movies adapter nor any channel row holds an item. If movies came
     * back empty while channels are still loading, the set is not empty and nothing is shown yet.
     */
    internal fun checkAndShowEmptyState(query: String) {
        lifecycleScope.launch(Dispatchers.Main) {
            if (synchronized(currentSearchJobs) { currentSearchJobs.isEmpty() }) {
                val hasMovies = (moviesAdapter?.size() ?: 0) > 0
                val hasChannels = channelRows.values.any {
                    (it.adapter as ArrayObjectAdapter).size() > 0
                }
                if (!hasMovies && !hasChannels) {
                    showEmptyState(query)
                }
            }
        }
    }

    /**
     * Repeats the emptiness check inside its own main-thread launch, then replaces all rows with a
     * single message row showing the no-results text followed by the quoted query.
     */
    private fun showEmptyState(query: String) {
        lifecycleScope.launch(Dispatchers.Main) {
            // Կրկին ստուգում ենք արդյունքների բացակայությունը
            val hasMovies = (moviesAdapter?.size() ?: 0) > 0
            val hasChannels = channelRows.values.any {
                (it.adapter as ArrayObjectAdapter).size() > 0
            }
            if (!hasMovies && !hasChannels) {
                clearRows()
                val adapter = ArrayObjectAdapter(MessagePresenter())
                adapter.add(requireContext().getString(R.string.no_results_found) + " \"$query\"")
                mRowsAdapter.add(ListRow(HeaderItem(""), adapter))
            }
        }
    }

    /**
     * Tries hy-AM first and falls back to ru-RU only when startListening throws; errors reported
     * later through onError do not move on to the next language. Partial results are requested,
     * but the listener ignores them.
     */
    override fun startRecognition() {
        try {
            val languages = listOf("hy-AM", "ru-RU") // Հայերեն, ապա ռուսերեն
            for (lang in languages) {
                try {
                    val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH).apply {
                        putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
                        putExtra(RecognizerIntent.EXTRA_LANGUAGE, lang)
                        putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, lang)
                        putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true)
                        putExtra(RecognizerIntent.EXTRA_PREFER_OFFLINE, false)
                    }
                    speechRecognizer.startListening(intent)
                    return // Successful, no need to try other languages
                } catch (e: Exception) {
                    // If current language fails, try next one
                }
            }
            // If all languages fail
            showToast("Չհաջողվեց սկսել ձայնային որոնումը")
        } catch (e: Exception) {
            showToast("Չհաջողվեց սկսել ձայնային որոնումը")
        }
    }
    private fun showToast(message: String) {
        ToastHelper.showToast(context, message)
    }

    /**
     * Resets both the on-screen rows and the bookkeeping fields, so later updates cannot replace
     * rows that are no longer in mRowsAdapter.
     */
    private fun clearRows() {
        mRowsAdapter.clear()
        moviesRow = null
        moviesAdapter = null
        channelRows.clear()
    }

    /**
     * Leaves exactly one row: the movies row with header id 0, which updateMoviesRow later
     * replaces in place.
     */
    @SuppressLint("StringFormatInvalid")
    private fun showLoadingRow() {
        clearRows()
        moviesAdapter = ArrayObjectAdapter(itemPresenter)
        val header = getString(R.string.search).let { "$it..." }
        moviesRow = ListRow(HeaderItem(0L, header), moviesAdapter!!).apply {
            mRowsAdapter.add(this)
        }
    }

    /**
     * Non-empty results are sorted by title, fill the existing adapter, and swap in a row whose
     * header shows the count, so 3 movies give the movies header followed by "(3)". Empty results
     * remove the movies row.
     */
    private fun updateMoviesRow(movies: List<Movies>) {
        lifecycleScope.launch(Dispatchers.Main) {
            moviesAdapter?.let { adapter ->
                adapter.clear()

                if (movies.isNotEmpty()) {
                    movies.sortedBy { it.title }.takeIf { it.isNotEmpty() }?.let {
                        adapter.addAll(0, it)
                    }
                    moviesRow?.let { row ->
                        val header = "${getString(R.string.movies_header)} (${movies.size})"
                        val newRow = ListRow(HeaderItem(0L, header), adapter)
                        // Replacing by index refreshes the header; if clearRows has already
                        // removed the row, the index is -1 and nothing changes.
                        val index = mRowsAdapter.indexOf(row)
                        if (index >= 0) {
                            mRowsAdapter.replace(index, newRow) // Update only the changed row
                            moviesRow = newRow
                        }
                    }
                    // Results have arrived, so the 20-second fallback no longer runs its
                    // empty-state check.
                    contentJob?.cancel()
                } else {
                    moviesRow?.let { row ->
                        mRowsAdapter.remove(row)
                        moviesRow = null
                        moviesAdapter = null
                    }
                }
            }
        }
    }

    /**
     * Creates a row for each category the first time its position is seen, fills it with the
     * category's channels, then replaces it with a row whose header carries the channel count. A
     * category at index 0 with 4 channels gets id 1000 and its title plus " (4)".
     */
    private fun updateTvRows(channels: List<TvCategory>) {
        lifecycleScope.launch(Dispatchers.Main) {
            if (channels.isNotEmpty()) {
                channels.forEachIndexed { index, category ->
                    val categoryId = index + 1000L
                    val row = channelRows[categoryId] ?: run {
                        val adapter = ArrayObjectAdapter(cardPresenter)
                        ListRow(HeaderItem(categoryId, category.title + "..."), adapter).also {
                            channelRows[categoryId] = it
                            mRowsAdapter.add(it)
                        }
                    }

                    val adapter = row.adapter as ArrayObjectAdapter
                    adapter.apply {
                        clear()
                        if (category.channels.isNotEmpty()) {
                            addAll(0, category.channels)
                        }
                    }

                    val newRow = ListRow(HeaderItem(categoryId, category.title + " (${category.channels.size})"), adapter)
                    val index = mRowsAdapter.indexOf(row)
                    if (index >= 0) {
                        mRowsAdapter.replace(index, newRow)
                        channelRows[categoryId] = newRow
                    }
                }
                contentJob?.cancel()
            } else {
                // With an empty list, activeIds is empty, so every channel row (ids from 1000 up)
                // is removed while the movies row with id 0 stays.
                val activeIds = channels.indices.map { it + 1000L }
                channelRows.keys.filter { it >= 1000 && it !in activeIds }.forEach { id ->
                    channelRows.remove(id)?.let { row ->
                        mRowsAdapter.remove(row)
                    }
                }
            }
        }
    }

    /**
     * Requests channels with a 30-second timeout and keeps only channels whose title contains the
     * query, ignoring case, dropping categories left with none. For the query "news", "World News"
     * is kept.
     */
    private suspend fun searchChannels(query: String) {
        val startTime = System.currentTimeMillis()
        try {
            val response = withTimeout(30000) {
                RetrofitClient.getApiService().searchChannels(query)
            }

            if (response.isSuccessful) {
                response.body()?.entries_dict?.let { categories ->
                    val filteredCategories = categories.mapNotNull { category ->
                        category.channels.filter { channel ->
                            channel.title.contains(query, ignoreCase = true)
                        }.takeIf { it.isNotEmpty() }?.let { filteredChannels ->
                            category.copy(channels = filteredChannels)
                        }
                    }

                    updateTvRows(filteredCategories)

                    // Update cache with channel results
                    val currentCache = cache[query]
                    // Merging with copy keeps the movie half and the original timestamp when the
                    // movie request finished first.
                    cache[query] = currentCache?.copy(channels = filteredCategories)
                        ?: CacheEntry(null, filteredCategories)
                } ?: updateTvRows(emptyList())
            } else {
                updateTvRows(emptyList())
            }
        } catch (e: Exception) {
            // Plain cancellation by a newer query leaves the rows alone, but a timeout, which is
            // also a CancellationException, and any other failure show the channel result as
            // empty.
            if (e !is CancellationException || e is TimeoutCancellationException) {
                updateTvRows(emptyList())
            }
        }
        val duration = System.currentTimeMillis() - startTime
    }

    /**
     * Follows the same flow as searchChannels, without client-side filtering of the returned
     * items.
     */
    private suspend fun searchMovies(query: String) {
        val startTime = System.currentTimeMillis()
        try {
            val response = withTimeout(30000) {
                RetrofitClient.getApiService().searchMovie(query)
            }
            if (response.isSuccessful) {
                response.body()?.items?.let { movies ->
                    updateMoviesRow(movies)
                    val currentCache = cache[query]
                    cache[query] = currentCache?.copy(movies = movies) ?: CacheEntry(movies, null)
                } ?: updateMoviesRow(emptyList())
            } else {
                updateMoviesRow(emptyList())
            }
        } catch (e: Exception) {
            if (e !is CancellationException || e is TimeoutCancellationException) {
                updateMoviesRow(emptyList())
            }
        }
        val duration = System.currentTimeMillis() - startTime
    }

    /**
     * Dispatches on the clicked item's type; items of any other type are ignored.
     */
    private inner class ItemViewClickedListener : OnItemViewClickedListener {
        override fun onItemClicked(
            itemViewHolder: Presenter.ViewHolder,
            item: Any,
            rowViewHolder: RowPresenter.ViewHolder,
            row: Row
        ) {
            when (item) {
                is Movies -> MoviesDialogFragment.newInstance(item).show(
                    parentFragmentManager,
                    "movie_details"
                )
                is Channel -> {
                    // Locked channels only show a message and never start playback.
                    if (item.locked) {
                        ToastHelper.showToast(
                            requireContext(),
                            getString(R.string.locked_channel_message)
                        )
                    } else {
                        // Collects every item of the clicked row so the player gets the whole row
                        // along with the selected channel; the cast relies on the row holding only
                        // Channel items, as the rows built by updateTvRows do.
                        val allChannels = ((row as ListRow).adapter as ArrayObjectAdapter).let {
                            (0 until it.size()).map { i -> it.get(i) as Channel }
                        }

                        Intent(requireContext(), PlayActivity::class.java).apply {
                            putParcelableArrayListExtra("all_channels", ArrayList(allChannels))
                            putExtra("selected_channel", item)
                            startActivity(this)
                        }
                    }
                }
                is SearchItem -> {
                    Intent(requireContext(), YoutubePlayerActivity::class.java).apply {
                        putExtra("VIDEO_ID", item.id.videoId)
                        putExtra("VIDEO_TITLE", item.snippet.title)
                        startActivity(this)
                    }
                }
                is String -> showToast(item)
            }
        }
    }

    /**
     * Renders any item as text through toString in a padded TextView; used for the no-results row.
     */
    class MessagePresenter : Presenter() {
        override fun onCreateViewHolder(parent: ViewGroup) =
            ViewHolder(TextView(parent.context).apply {
                setTextAppearance(R.style.TextAppearance_BrowseTitle)
                setPadding(50, 50, 50, 50)
            })

        override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {
            (viewHolder.view as TextView).text = item.toString()
        }

        override fun onUnbindViewHolder(viewHolder: ViewHolder) {}
    }

    companion object
}
