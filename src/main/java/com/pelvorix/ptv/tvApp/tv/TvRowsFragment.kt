/*
 * Builds a Leanback rows screen with one horizontal row per category, filling each row from the
 * shared TvViewModel's pendingEpg list. onViewCreated creates the row adapter and collects the
 * view model's channel state while the view is started. It then asks for channels and installs the
 * click and selection listeners. A map from category id to row adapter links each row back to its
 * category, so the listeners can fetch that category's full channel list or its next page. When
 * set, the host TvFragment shows or hides its shimmer as the state changes.
 */
package com.pelvorix.ptv.tvApp.tv

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.leanback.app.RowsSupportFragment
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.FocusHighlight
import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.ListRowPresenter
import androidx.leanback.widget.OnItemViewClickedListener
import androidx.leanback.widget.OnItemViewSelectedListener
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.Row
import androidx.leanback.widget.RowPresenter
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.pelvorix.ptv.PlayActivity
import com.pelvorix.ptv.R
import com.pelvorix.ptv.mobileApp.mobiletv.TvViewModel
import com.pelvorix.ptv.model.Channel
import com.pelvorix.ptv.tvApp.BrowseErrorActivity
import com.pelvorix.ptv.tvApp.PtvApplication
import com.pelvorix.ptv.util.UiState
import com.pelvorix.ptv.utils.ToastHelper
import kotlinx.coroutines.launch

/**
 * Fragmento de filas para mostrar categorías y canales con detalles.
 */
class TvRowsFragment : RowsSupportFragment() {

    private val cardPresenter = CardPresenter()
    /**
     * Holds one ListRow per category; it is created in onViewCreated and must not be used before
     * then.
     */
    private lateinit var rowsAdapter: ArrayObjectAdapter
    // Mapa para mantener referencia directa al adapter de cada fila por categoryId
    private val channelRowsByCategory = mutableMapOf<String, ArrayObjectAdapter>()
    /**
     * Optional host; when null, shimmer updates are skipped.
     */
    var tvFragment: TvFragment? = null

    /**
     * Clase para manejar clics en los ítems de las filas.
     */
    private inner class ItemViewClickedListener : OnItemViewClickedListener {
        override fun onItemClicked(
            itemViewHolder: Presenter.ViewHolder,
            item: Any,
            rowViewHolder: RowPresenter.ViewHolder,
            row: Row
        ) {
            if (item is Channel) {
                // Locked channels stop here with a toast and never reach PlayActivity.
                if (item.locked) {
                    ToastHelper.showToast(requireContext(), getString(R.string.channel_locked))
                    return
                }
                val intent = Intent(requireContext(), PlayActivity::class.java)
                // Assumes the clicked row is a ListRow backed by an ArrayObjectAdapter; any other
                // row makes this cast throw.
                val adapter = (row as ListRow).adapter as ArrayObjectAdapter
                val categoryId = findCategoryId(adapter)
                // If the row's adapter is not registered, no activity starts and the click is
                // ignored.
                if (categoryId != null) {
                    val allChannels =
                        tvViewModel.categoryChannels[categoryId].orEmpty()
                    intent.putParcelableArrayListExtra("all_channels", ArrayList(allChannels))
                    intent.putExtra("selected_channel", item as Parcelable)
                    startActivity(intent)
                }
            } else if (item is String) {
                // Strings holding the error text open BrowseErrorActivity; any other string is
                // only shown as a toast.
                if (item.contains(getString(R.string.error_fragment))) {
                    val intent = Intent(requireContext(), BrowseErrorActivity::class.java)
                    startActivity(intent)
                } else {
                    ToastHelper.showToast(requireContext(), item)
                }
            }
        }
    }

    /**
     * Clase para manejar selección de ítems (focus) en las filas.
     */
    private inner class ItemViewSelectedListener : OnItemViewSelectedListener {
        override fun onItemSelected(
            itemViewHolder: Presenter.ViewHolder?,
            item: Any?,
            rowViewHolder: RowPresenter.ViewHolder?,
            row: Row?
        ) {
            val channelAdapter = (row as? ListRow)?.adapter as? ArrayObjectAdapter ?: return
            val categoryId = findCategoryId(channelAdapter)
            // Al acercarse al final de la fila se añaden más canales de la categoría
            if (categoryId != null && item is Channel && channelAdapter.indexOf(item) >= channelAdapter.size() - 4) {
                val moreChannels = tvViewModel.loadNextEpgPage(categoryId)
                // The append is posted, so it runs after this selection callback returns; if the
                // view is gone, nothing is added.
                view?.post { channelAdapter.addAll(channelAdapter.size(), moreChannels) }
            }
        }
    }

    // ViewModel para compartir datos
    // The view model takes the repository, so the default factory cannot build it.
    private val tvViewModel: TvViewModel by activityViewModels {
        // Scoped to the host activity, so fragments of the same activity share this instance.
        viewModelFactory { initializer { TvViewModel((requireActivity().application as PtvApplication).appContainer.repository) } }
    }

    // Solo delega en la implementación base
    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Inicializa el fragmento de filas.
     * 
     * Configura el adaptador de filas y observa cambios en el tvViewModel para construir la UI.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rowsAdapter = ArrayObjectAdapter(ListRowPresenter(FocusHighlight.ZOOM_FACTOR_MEDIUM))
        adapter = rowsAdapter

        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops when the view drops below STARTED and restarts on return, so the
            // latest state is collected again.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                tvViewModel.channels.collect { state ->
                    when (state) {
                        is UiState.Success -> {
                            // Rows are built only once; any later Success, including the one
                            // collected after a restart, is ignored while rows exist.
                            if (rowsAdapter.size() > 0) return@collect
                            state.data.forEach { category ->
                                val epgList = tvViewModel.pendingEpg[category.id.toString()] ?: emptyList()
                                val channelAdapter = ArrayObjectAdapter(cardPresenter)
                                epgList.forEach { channelAdapter.add(it) }
                                channelRowsByCategory[category.id.toString()] = channelAdapter
                                rowsAdapter.add(ListRow(HeaderItem("${category.title} (${category.channels.size})"), channelAdapter))
                            }
                            tvFragment?.showContentAfterShimmer()
                        }
                        is UiState.Loading -> tvFragment?.showShimmer()
                        is UiState.Error -> tvFragment?.showContentAfterShimmer()
                        else -> Unit
                    }
                }
            }
        }

        // Requested on every view creation, after the collector has been launched.
        tvViewModel.loadChannels()

        // Observa los datos EPG del SharedEpgViewModel
        val sharedEpgViewModel = (requireActivity().application as PtvApplication).sharedEpgViewModel
        sharedEpgViewModel.epgData.observe(viewLifecycleOwner) { _ ->
        }

        setOnItemViewClickedListener(ItemViewClickedListener())
        setOnItemViewSelectedListener(ItemViewSelectedListener())
    }

    // Utilidad para buscar el categoryId por adapter
    private fun findCategoryId(adapter: ArrayObjectAdapter): String? {
        // Linear scan over registered rows; returns null when the adapter matches none of them.
        return channelRowsByCategory.entries.find { it.value == adapter }?.key
    }
}
