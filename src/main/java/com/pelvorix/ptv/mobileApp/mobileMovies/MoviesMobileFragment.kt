/*
 * Shows five horizontal rows of titles (movies, series, cartoons, cartoon series, anime), each
 * backed by its own adapter, loading flag and state flow in an activity-scoped MoviesViewModel. A
 * scroll listener per row sets that row's flag and asks the ViewModel for more. The ViewModel
 * reports Loading, Success or Error on the row's flow, and a collector here updates the adapter,
 * the spinner and the flag. The flags and viewModel are public because those listener classes read
 * and write them. First pages are requested once per view creation, one category every 200 ms.
 */
package com.pelvorix.ptv.mobileApp.mobileMovies

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager

import com.pelvorix.ptv.R
import com.pelvorix.ptv.databinding.FragmentMobileMoviesBinding
import com.pelvorix.ptv.tvApp.PtvApplication
import com.pelvorix.ptv.util.UiState
import com.pelvorix.ptv.utils.ToastHelper

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class MoviesMobileFragment : Fragment() {
    
    /**
     * Scoped to the activity, so the same instance and its flows outlive this fragment's view. The
     * factory builds it from the repository in PtvApplication's appContainer, and the cast throws
     * if the application is another class.
     */
    val viewModel: MoviesViewModel by activityViewModels {
        viewModelFactory { initializer { MoviesViewModel((requireActivity().application as PtvApplication).appContainer.repository) } }
    }
    /**
     * Set in onCreateView and used from onViewCreated on; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: FragmentMobileMoviesBinding
    
    // Адаптеры
    private lateinit var movieAdapter: MoviesAdapter
    /**
     * Adapters are recreated in onViewCreated with empty lists, so after a view rebuild the next
     * Success goes to replaceItems.
     */
    private lateinit var seriesAdapter: MoviesAdapter
    private lateinit var cartoonsAdapter: MoviesAdapter
    private lateinit var cartoonsSeriesAdapter: MoviesAdapter
    private lateinit var animeAdapter: MoviesAdapter
    
    // Флаги загрузки для каждой категории
    var movieLoadingMore = false
    /**
     * Each flag is set by its scroll listener before a load-more call and cleared by the collector
     * below on Success or Error. While it is true, the listener ignores scrolls.
     */
    var seriesLoadingMore = false
    var cartoonsLoadingMore = false
    var cartoonsSeriesLoadingMore = false
    var animeLoadingMore = false
    
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without attaching to the container, since the fragment manager attaches the
        // returned root itself.
        val view = inflater.inflate(R.layout.fragment_mobile_movies, container, false)
        binding = FragmentMobileMoviesBinding.bind(view)
        return binding.root
    }
    
    /**
     * Layout managers are assigned before being read back for the listeners, and the collectors
     * are registered before the first pages are requested.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Инициализация адаптеров
        movieAdapter = MoviesAdapter(requireContext(), ArrayList())
        seriesAdapter = MoviesAdapter(requireContext(), ArrayList())
        cartoonsAdapter = MoviesAdapter(requireContext(), ArrayList())
        cartoonsSeriesAdapter = MoviesAdapter(requireContext(), ArrayList())
        animeAdapter = MoviesAdapter(requireContext(), ArrayList())
        
        // Настройка RecyclerView
        binding.moviesRecyclerView.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        binding.seriesRecyclerView.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        binding.cartoonsRecyclerView.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        binding.cartoonSeriesRecyclerView.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        binding.animeRecyclerView.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        
        binding.moviesRecyclerView.adapter = movieAdapter
        binding.seriesRecyclerView.adapter = seriesAdapter
        binding.cartoonsRecyclerView.adapter = cartoonsAdapter
        binding.cartoonSeriesRecyclerView.adapter = cartoonsSeriesAdapter
        binding.animeRecyclerView.adapter = animeAdapter
        
        // Добавляем слушатели скролла для каждой RecyclerView
        val movieLayoutManager = binding.moviesRecyclerView.layoutManager as LinearLayoutManager
        // These casts cannot fail, because each manager was assigned as a LinearLayoutManager just
        // above; the listeners need it for findLastVisibleItemPosition.
        val seriesLayoutManager = binding.seriesRecyclerView.layoutManager as LinearLayoutManager
        val cartoonsLayoutManager = binding.cartoonsRecyclerView.layoutManager as LinearLayoutManager
        val cartoonsSeriesLayoutManager = binding.cartoonSeriesRecyclerView.layoutManager as LinearLayoutManager
        val animeLayoutManager = binding.animeRecyclerView.layoutManager as LinearLayoutManager
        
        // Each listener keeps a reference to this fragment so it can read and set its row's
        // loading flag and call the ViewModel.
        binding.moviesRecyclerView.addOnScrollListener(MovieScrollListener(this, movieLayoutManager))
        binding.seriesRecyclerView.addOnScrollListener(SeriesScrollListener(this, seriesLayoutManager))
        binding.cartoonsRecyclerView.addOnScrollListener(CartoonsScrollListener(this, cartoonsLayoutManager))
        binding.cartoonSeriesRecyclerView.addOnScrollListener(CartoonSeriesScrollListener(this, cartoonsSeriesLayoutManager))
        binding.animeRecyclerView.addOnScrollListener(AnimeScrollListener(this, animeLayoutManager))
        
        // Наблюдаем за обновлениями данных для каждой категории
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            // launchWhenStarted lets these collectors run only while the view lifecycle is at
            // least STARTED, and ends them when the view is destroyed. Each collect suspends for
            // as long as its flow keeps emitting, so one child launch per flow lets all five run
            // side by side.
            launch {
                viewModel.movieStateFlow.collect { state ->
                    when(state) {
                        is UiState.Loading -> {
                            // Loading hides the whole row, including items already shown, until a
                            // Success makes it visible again.
                            binding.moviesProgressBar.visibility = View.VISIBLE
                            binding.moviesRecyclerView.visibility = View.GONE
                        }
                        is UiState.Success -> {
                            // The choice rests only on whether the adapter's movies list is empty:
                            // the first Success that fills it goes to replaceItems, and every
                            // later one goes to addItems.
                            if(movieAdapter.movies.size==0) {
                                movieAdapter.replaceItems(state.data)
                            }else{
                                movieAdapter.addItems(state.data)
                            }
                            // These row settings are applied again on every Success, each time
                            // with a new DefaultItemAnimator; setHasFixedSize(false) lets the
                            // row's size follow its content.
                            binding.moviesRecyclerView.isNestedScrollingEnabled = false
                            binding.moviesRecyclerView.setHasFixedSize(false)
                            binding.moviesRecyclerView.itemAnimator = DefaultItemAnimator()
                            // Clearing the flag re-arms MovieScrollListener, which fires again on
                            // the next scroll near the end.
                            movieLoadingMore = false
                            binding.moviesProgressBar.visibility = View.GONE
                            binding.moviesRecyclerView.visibility = View.VISIBLE
                        }
                        is UiState.Idle -> {}
                        is UiState.Error -> {
                            // Error shows a toast and clears the loading flag, so a later scroll
                            // asks for the page again. Visibility stays as it was. The state goes
                            // back to Idle, so that a second Error in a row is emitted too.
                            movieLoadingMore = false
                            showErrorToast()
                            viewModel.movieStateFlow.value = UiState.Idle
                        }
                    }
                }
            }
            
            // Series, cartoons, cartoon series and anime below follow the same Loading, Success,
            // Idle and Error handling as movies, each with its own adapter, views and flag.
            launch {
                viewModel.seriesStateFlow.collect { state ->
                    when(state) {
                        is UiState.Loading -> {
                            binding.seriesProgressBar.visibility = View.VISIBLE
                            binding.seriesRecyclerView.visibility = View.GONE
                        }
                        is UiState.Success -> {
                            if(seriesAdapter.movies.size==0) {
                                seriesAdapter.replaceItems(state.data)
                            }else{
                                seriesAdapter.addItems(state.data)
                            }
                            binding.seriesRecyclerView.isNestedScrollingEnabled = false
                            binding.seriesRecyclerView.setHasFixedSize(false)
                            binding.seriesRecyclerView.itemAnimator = DefaultItemAnimator()
                            seriesLoadingMore = false
                            binding.seriesProgressBar.visibility = View.GONE
                            binding.seriesRecyclerView.visibility = View.VISIBLE
                        }
                        is UiState.Idle -> {}
                        is UiState.Error -> {
                            // Clearing seriesLoadingMore here and in Success is what ends the wait
                            // that SeriesScrollListener starts.
                            seriesLoadingMore = false
                            showErrorToast()
                            viewModel.seriesStateFlow.value = UiState.Idle
                        }
                    }
                }
            }
            
            launch {
                viewModel.cartoonsStateFlow.collect { state ->
                    when(state) {
                        is UiState.Loading ->{
                            binding.cartoonsProgressBar.visibility = View.VISIBLE
                            binding.cartoonsRecyclerView.visibility = View.GONE
                        }
                        is UiState.Success -> {
                            if(cartoonsAdapter.movies.size==0) {
                                cartoonsAdapter.replaceItems(state.data)
                            }else{
                                cartoonsAdapter.addItems(state.data)
                            }
                            binding.cartoonsRecyclerView.isNestedScrollingEnabled = false
                            binding.cartoonsRecyclerView.setHasFixedSize(false)
                            binding.cartoonsRecyclerView.itemAnimator = DefaultItemAnimator()
                            // Re-arms CartoonsScrollListener for the next scroll near the row's
                            // end.
                            cartoonsLoadingMore = false
                            binding.cartoonsProgressBar.visibility = View.GONE
                            binding.cartoonsRecyclerView.visibility = View.VISIBLE
                        }
                        is UiState.Idle -> {}
                        is UiState.Error -> {
                            cartoonsLoadingMore = false
                            showErrorToast()
                            viewModel.cartoonsStateFlow.value = UiState.Idle
                        }
                    }
                }
            }
            
            launch {
                viewModel.cartoonSeriesStateFlow.collect { state ->
                    when(state) {
                        is UiState.Loading -> {
                            binding.cartoonSeriesProgressBar.visibility = View.VISIBLE
                            binding.cartoonSeriesRecyclerView.visibility = View.GONE
                        }
                        is UiState.Success -> {
                            if(cartoonsSeriesAdapter.movies.size==0) {
                                cartoonsSeriesAdapter.replaceItems(state.data)
                            }else{
                                cartoonsSeriesAdapter.addItems(state.data)
                            }
                            binding.cartoonSeriesRecyclerView.isNestedScrollingEnabled = false
                            binding.cartoonSeriesRecyclerView.setHasFixedSize(false)
                            binding.cartoonSeriesRecyclerView.itemAnimator = DefaultItemAnimator()
                            // Re-arms CartoonSeriesScrollListener, which checks this same flag.
                            cartoonsSeriesLoadingMore = false
                            binding.cartoonSeriesProgressBar.visibility = View.GONE
                            binding.cartoonSeriesRecyclerView.visibility = View.VISIBLE
                        }
                        is UiState.Idle -> {}
                        is UiState.Error -> {
                            cartoonsSeriesLoadingMore = false
                            showErrorToast()
                            viewModel.cartoonSeriesStateFlow.value = UiState.Idle
                        }
                    }
                }
            }
            
            launch {
                viewModel.animeStateFlow.collect { state ->
                    when(state) {
                        is UiState.Loading ->{
                            binding.animeProgressBar.visibility = View.VISIBLE
                            binding.animeRecyclerView.visibility = View.GONE
                        }
                        is UiState.Success -> {
                            if(animeAdapter.movies.size==0) {
                                animeAdapter.replaceItems(state.data)
                            }else{
                                animeAdapter.addItems(state.data)
                            }
                            binding.animeRecyclerView.isNestedScrollingEnabled = false
                            binding.animeRecyclerView.setHasFixedSize(false)
                            binding.animeRecyclerView.itemAnimator = DefaultItemAnimator()
                            // Re-arms AnimeScrollListener.
                            animeLoadingMore = false
                            binding.animeProgressBar.visibility = View.GONE
                            binding.animeRecyclerView.visibility = View.VISIBLE
                        }
                        is UiState.Idle -> {}
                        is UiState.Error -> {
                            animeLoadingMore = false
                            showErrorToast()
                            viewModel.animeStateFlow.value = UiState.Idle
                        }
                    }
                }
            }
        }
        
        // Загружаем начальные данные с небольшой задержкой между запросами
        viewLifecycleOwner.lifecycleScope.launch {
            // Launched with plain launch rather than launchWhenStarted, so the sequence is not
            // held until STARTED. It is cancelled with the view, and if the view is destroyed
            // during a delay, the later categories are not requested. The gaps put at least 800 ms
            // between the first and last request.
            viewModel.getMovies()
            delay(200)
            viewModel.getSeries()
            delay(200)
            viewModel.getCartoons()
            delay(200)
            viewModel.getCartoonSeries()
            delay(200)
            viewModel.getAnime()
        }
    }

    companion object {
        /**
         * A private extension kept in the companion so it can use the fragment's requireContext
         * and getString. It is only called from the collectors, which run while the view is
         * started, and every category shows the same network_error message.
         */
        private fun MoviesMobileFragment.showErrorToast() {
            ToastHelper.showToast(requireContext(), getString(R.string.network_error))
        }
    }
}
