/*
 * Patches the favourite-channel row of a FavoritesRowsFragment in place when a LiveData value
 * arrives, without rebuilding the rows. The fragment passes invoke as an observer callback, so
 * mode decides how the value is read. In mode 0 the value is a Map keyed by channel url, and each
 * favourite channel is looked up in it. In any other mode the value is a list of channels, and
 * each favourite whose locked flag differs from the channel with the same url takes the new flag.
 * That item alone is redrawn. Both modes scan only ListRows backed by an ArrayObjectAdapter whose
 * header contains the favourites label.
 */
package unnamed

import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ListRow

import com.pelvorix.ptv.R
import com.pelvorix.ptv.model.Channel
import com.pelvorix.ptv.model.Epg

/**
 * A value of the wrong type for the mode, or null, makes the first cast throw before any row is
 * touched.
 */
class FavoriteChannelSync(val fragment: FavoritesRowsFragment, val mode: Int) : Function1<Any?, Unit> {
    override fun invoke(value: Any?) {
        when (mode) {
            0 -> {
                val epgMap = value as Map<*, *>
                val rowsAdapter = fragment.rowsAdapter
                for (i in 0 until rowsAdapter.size()) {
                    val row = rowsAdapter.get(i) as? ListRow
                    if (row == null) continue
                    val adapter = row.adapter as? ArrayObjectAdapter
                    if (adapter == null) continue
                    val items = adapter.unmodifiableList<Any>()
                    // Controlla che sia la riga preferiti
                    val isFavorites = row.headerItem.name.contains(fragment.getString(R.string.favorites), ignoreCase = true)
                    if (!isFavorites) continue
                    for (j in 0 until items.size) {
                        val channel = items[j] as? Channel ?: continue
                        val epg = epgMap[channel.url] as Epg?
                    }
                }
            }

            else -> {
                val channels = value as List<Channel>
                val rowsAdapter = fragment.rowsAdapter
                // Indexing by url makes each lookup constant time; if two channels share a url,
                // the later one in the list wins.
                val channelsMap = channels.associateBy { it.url }
                for (i in 0 until rowsAdapter.size()) {
                    val row = rowsAdapter.get(i) as? ListRow ?: continue
                    val adapter = row.adapter as? ArrayObjectAdapter ?: continue
                    val items = adapter.unmodifiableList<Any>()
                    // Controlla che sia la riga preferiti
                    val isFavorites = row.headerItem.name.contains(fragment.getString(R.string.favorites), ignoreCase = true)
                    if (!isFavorites) continue
                    for (j in 0 until items.size) {
                        val channel = items[j] as? Channel ?: continue
                        val updatedChannel = channelsMap[channel.url] ?: continue
                        // Only a real change is written, so unchanged cards trigger no redraw.
                        if (channel.locked != updatedChannel.locked) {
                            channel.locked = updatedChannel.locked
                            // Only position j is rebound; for the third card in the row this is
                            // (2, 1).
                            adapter.notifyArrayItemRangeChanged(j, 1) // notifica aggiornamento solo di quell'item
                        }
                    }
                }
            }
        }
    }
}
