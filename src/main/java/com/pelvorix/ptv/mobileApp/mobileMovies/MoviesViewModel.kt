/*
 * Keeps five separate catalogue lists (movies, series, cartoons, cartoon series, anime) of
 * `Movies` items. Each list has its own `MutableStateFlow` of `UiState`, a snapshot list used as a
 * cache, and a mutable list that collects every loaded page. A `get*` call serves the snapshot if
 * it is non-empty. Otherwise it calls the matching repository reset, fetches, and retries every 12
 * seconds after a failure. A `loadMore*` call fetches again without a reset and appends the result
 * to the collected pages, but it emits only the new page. Collectors therefore have to append that
 * page themselves.
 */
package com.pelvorix.ptv.mobileApp.mobileMovies

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pelvorix.ptv.model.Movies
import com.pelvorix.ptv.model.Repository
import com.pelvorix.ptv.util.UiState
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class MoviesViewModel(private val repository: Repository) : ViewModel() {

    private val mutableMapState = MutableStateFlow<Map<Any?, Any?>>(emptyMap())
    val mapStateFlow = mutableMapState



    /**
     * Starts as `Loading`. The getter below returns this mutable flow itself, so anything holding
     * it can also set its value.
     */
    private val movieState = MutableStateFlow<UiState<List<Movies>>>(UiState.Loading)
    val movieStateFlow get() = movieState
    /**
     * Snapshot of every movie page loaded so far. Being non-empty is the only test that lets
     * `getMovies` skip the repository.
     */
    private var movies: List<Movies> = emptyList()
    private val movieList = mutableListOf<Movies>()

    private val seriesState = MutableStateFlow<UiState<List<Movies>>>(UiState.Loading)
    val seriesStateFlow get() = seriesState
    private var series: List<Movies> = emptyList()
    private val seriesList = mutableListOf<Movies>()

    private val cartoonsState = MutableStateFlow<UiState<List<Movies>>>(UiState.Loading)
    val cartoonsStateFlow get() = cartoonsState
    private var cartoons: List<Movies> = emptyList()
    private val cartoonsList = mutableListOf<Movies>()


    private val cartoonSeriesState = MutableStateFlow<UiState<List<Movies>>>(UiState.Loading)
    val cartoonSeriesStateFlow get() = cartoonSeriesState
    private var cartoonSeries: List<Movies> = emptyList()
    private val cartoonSeriesList = mutableListOf<Movies>()


    private val animeState = MutableStateFlow<UiState<List<Movies>>>(UiState.Loading)
    val animeStateFlow get() = animeState
    private var anime: List<Movies> = emptyList()
    private val animeList = mutableListOf<Movies>()


    fun getMovies() {
        // An empty result from the repository leaves `movies` empty, so the next `getMovies` call
        // fetches again.
        if (movies.isNotEmpty()) {
            movieState.value = UiState.Success(movies)
            return
        }
        movieState.value = UiState.Loading
        viewModelScope.launch {
            // Each fresh load calls `resetMovies` before fetching, whereas `loadMoreMovie` fetches
            // without it.
            repository.resetMovies()
            repository.getMovie().onSuccess {
                movies = it
                movieList.clear()
                movieList.addAll(it)
                // `toList` copies the pages, so the later `addAll` in `loadMoreMovie` does not
                // change a list that was already emitted.
                movieState.value = UiState.Success(movieList.toList())
            }.onFailure {
                // The failure path sets `Error`, waits 12 seconds and calls `getMovies` again.
                // That call sets `Loading` and launches a new coroutine. For example, two failures
                // followed by a success emit `Error`, `Loading`, `Error`, `Loading`, `Success`.
                // The `delay` is cancellable, so the loop ends when `viewModelScope` is cleared.
                movieState.value = UiState.Error("")
                // Retry after a pause
                delay(12000L)
                getMovies()
            }

        }
    }

    fun getSeries() {
        // Follows the same cache, reset, fetch and 12-second retry pattern as `getMovies`, using
        // the series state.
        if (series.isNotEmpty()) {
            seriesState.value = UiState.Success(series)
            return
        }
        seriesState.value = UiState.Loading
        viewModelScope.launch {
            repository.resetSeries()
            repository.getSeries().onSuccess {
                series = it
                seriesList.clear()
                seriesList.addAll(it)
                seriesState.value = UiState.Success(seriesList.toList())
            }.onFailure {
                seriesState.value = UiState.Error("")
                // Retry after a pause
                delay(12000L)
                getSeries()
            }

        }
    }

    fun getCartoons() {
        // Follows the same cache, reset and retry pattern as `getMovies`, using the cartoons
        // state.
        if (cartoons.isNotEmpty()) {
            cartoonsState.value = UiState.Success(cartoons)
            return
        }
        cartoonsState.value = UiState.Loading
        viewModelScope.launch {
            repository.resetCartoons()
            repository.getCartoons().onSuccess {
                cartoons = it
                cartoonsList.clear()
                cartoonsList.addAll(it)
                cartoonsState.value = UiState.Success(cartoonsList.toList())
            }.onFailure {
                cartoonsState.value = UiState.Error("")
                // Retry after a pause
                delay(12000L)
                getCartoons()
            }

        }
    }

    fun getCartoonSeries() {
        // Follows the same cache, reset and retry pattern as `getMovies`, using the cartoon series
        // state.
        if (cartoonSeries.isNotEmpty()) {
            cartoonSeriesState.value = UiState.Success(cartoonSeries)
            return
        }
        cartoonSeriesState.value = UiState.Loading
        viewModelScope.launch {
            repository.resetCartoonSeries()
            repository.getCartoonSeries().onSuccess {
                cartoonSeries = it
                cartoonSeriesList.clear()
                cartoonSeriesList.addAll(it)
                cartoonSeriesState.value = UiState.Success(cartoonSeriesList.toList())
            }.onFailure {
                cartoonSeriesState.value = UiState.Error("")
                // Retry after a pause
                delay(12000L)
                getCartoonSeries()
            }

        }
    }

    fun getAnime() {
        // Follows the same cache, reset and retry pattern as `getMovies`, using the anime state.
        if (anime.isNotEmpty()) {
            animeState.value = UiState.Success(anime)
            return
        }
        animeState.value = UiState.Loading
        viewModelScope.launch {
            repository.resetAnime()
            repository.getAnime().onSuccess {
                anime = it
                animeList.clear()
                animeList.addAll(it)
                animeState.value = UiState.Success(animeList.toList())
            }.onFailure {
                animeState.value = UiState.Error("")
                // Retry after a pause
                delay(12000L)
                getAnime()
            }

        }
    }



    // The state receives only the newly loaded page; the cached list keeps everything
    fun loadMoreMovie() {
        // Example: with 20 movies loaded and a next page of 20, `movieList` grows to 40 and the
        // snapshot to 40, while the state emits only those 20. An empty page emits nothing and
        // leaves the state unchanged.
        viewModelScope.launch {
            repository.getMovie().onSuccess {
                if (it.isNotEmpty()) {
                    movieList.addAll(it)
                    // Refreshing the snapshot means a later `getMovies` returns all 40 items at
                    // once, not just the last page.
                    movies = movieList.toList()
                    movieState.value = UiState.Success(it)
                }
            }.onFailure {
                // There is no automatic retry here, unlike `getMovies`. The state stays `Error`
                // until some caller acts.
                movieState.value = UiState.Error("")
            }
        }
    }

    /**
     * Same append-and-emit-new-page pattern as `loadMoreMovie`, without a reset and without a
     * retry, for the series state.
     */
    fun loadMoreSeries() {
        viewModelScope.launch {
            repository.getSeries().onSuccess {
                if (it.isNotEmpty()) {
                    seriesList.addAll(it)
                    series = seriesList.toList()
                    seriesState.value = UiState.Success(it)
                }
            }.onFailure {
                seriesState.value = UiState.Error("")
            }
        }
    }

    /**
     * Same append-and-emit-new-page pattern as `loadMoreMovie` for the cartoons state.
     */
    fun loadMoreCartoons() {
        viewModelScope.launch {
            repository.getCartoons().onSuccess {
                if (it.isNotEmpty()) {
                    cartoonsList.addAll(it)
                    cartoons = cartoonsList.toList()
                    cartoonsState.value = UiState.Success(it)
                }
            }.onFailure {
                cartoonsState.value = UiState.Error("")
            }
        }
    }

    /**
     * Same append-and-emit-new-page pattern as `loadMoreMovie` for the cartoon series state.
     */
    fun loadMoreCartoonSeries() {
        viewModelScope.launch {
            repository.getCartoonSeries().onSuccess {
                if (it.isNotEmpty()) {
                    cartoonSeriesList.addAll(it)
                    cartoonSeries = cartoonSeriesList.toList()
                    cartoonSeriesState.value = UiState.Success(it)
                }
            }.onFailure {
                cartoonSeriesState.value = UiState.Error("")
            }
        }
    }

    /**
     * Same append-and-emit-new-page pattern as `loadMoreMovie` for the anime state. A failure sets
     * `Error` once.
     */
    fun loadMoreAnime() {
        viewModelScope.launch {
            repository.getAnime().onSuccess {
                if (it.isNotEmpty()) {
                    animeList.addAll(it)
                    anime = animeList.toList()
                    animeState.value = UiState.Success(it)
                }
            }.onFailure {
                animeState.value = UiState.Error("")
            }
        }
    }

}
