/*
 * Shows the fragment_music layout with a vertically stacked recycler view bound to the adapter
 * field. The view binding is created from the inflated view in onCreateView and dropped in
 * onDestroyView, so it exists only while the view does.
 */
package com.pelvorix.ptv.mobileApp.music

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.pelvorix.ptv.R
import com.pelvorix.ptv.databinding.FragmentMusicBinding

class MusicFragment : Fragment() {

    private var binding: FragmentMusicBinding? = null
    private var adapter: MusicAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_music, container, false)
        binding = FragmentMusicBinding.bind(view)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the fragment holds no reference to the destroyed view; the non-null
        // assertions in onViewCreated rely on it being set in onCreateView.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding!!.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding!!.recyclerView.adapter = adapter
    }
}
