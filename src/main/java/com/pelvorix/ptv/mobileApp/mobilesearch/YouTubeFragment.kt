/*
 * Runs a YouTube video search for a query pushed in by the parent search screen and shows the
 * results in a vertical RecyclerView. onCreateView must run before search, since the callback
 * writes to adapter. search turns on the parent's loading indicator and enqueues an asynchronous
 * Retrofit call. The callback hides the indicator again, then fills the list or shows a toast.
 */
package com.pelvorix.ptv.mobileApp.mobilesearch

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelvorix.ptv.R
import com.pelvorix.ptv.mobileApp.youtube.YouTubeAdapter
import com.pelvorix.ptv.model.ApiServiceDefaults
import com.pelvorix.ptv.model.YouTubeSearchResponse
import com.pelvorix.ptv.service.RetrofitClient
import com.pelvorix.ptv.util.Searchable
import com.pelvorix.ptv.utils.ToastHelper
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class YouTubeFragment : Fragment(), Searchable {

    lateinit var recyclerView: RecyclerView
    lateinit var adapter: YouTubeAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        val view = inflater.inflate(R.layout.fragment_youtube, container, false)

        recyclerView = view.findViewById(R.id.recyclerYoutube)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())

        adapter = YouTubeAdapter(requireContext())
        recyclerView.adapter = adapter

        return view
    }

    override fun search(query: String) {

        (parentFragment as? SearchFragment)?.loadingIndicator?.visibility = View.VISIBLE

        val apiKey = getString(R.string.youtube_api_key)
        // search throws IllegalStateException when RetrofitClient has no YouTube service set.
        val service = RetrofitClient.youtubeApiService
            ?: throw IllegalStateException("RetrofitClient not initialized")

        ApiServiceDefaults
            // Mask 1 | 4 | 8 takes the defaults for part, type and maxResults.
            .searchVideosWithDefaults(service, null, query, null, 0, apiKey, 1 or 4 or 8, null)
            .enqueue(object : Callback<YouTubeSearchResponse> {

                // The indicator is hidden before the isAdded check, so it is cleared even when the
                // answer is then dropped.
                override fun onResponse(
                    call: Call<YouTubeSearchResponse>,
                    response: Response<YouTubeSearchResponse>
                ) {

                    (parentFragment as? SearchFragment)?.hideLoadingIndicator()
                    // An answer that comes after the fragment has left its screen is dropped.
                    if (!isAdded) return

                    if (response.isSuccessful) {

                        // A successful response with no body counts as an empty result, so it
                        // clears the list and shows the not-found toast.
                        val items = response.body()?.items ?: emptyList()

                        // Replaces the whole list and redraws every row, so results from an
                        // earlier query are not kept.
                        adapter.items = items
                        adapter.notifyDataSetChanged()

                        // Show a message when nothing was found
                        if (items.isEmpty()) {
                            ToastHelper.showToast(requireContext(), "YouTube տեսանյութեր չեն գտնվել")
                        }

                    } else {
                        // A non-2xx HTTP status lands here, while network or conversion errors go
                        // to onFailure.
                        ToastHelper.showToast(requireContext(), "Որոնումը ձախողվեց")
                    }
                }

                override fun onFailure(call: Call<YouTubeSearchResponse>, t: Throwable) {
                    (parentFragment as? SearchFragment)?.hideLoadingIndicator()
                    // This is the same guard as in onResponse, because requireContext throws once
                    // the fragment is detached.
                    if (!isAdded) return
                    ToastHelper.showToast(requireContext(), "Սխալ:")
                }
            })
    }
}
