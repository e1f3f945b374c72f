/*
 * Shows one category of free resources as a two-column grid and opens a page for an item when it
 * is tapped. newInStance stores the FreeResources in the arguments, and onCreate reads it back
 * under the same key. onCreate then builds the adapter from its resource list and inflates the
 * layout once. onCreateView returns that same view every time, and onResume wires the RecyclerView
 * to it, so onCreate must have run before either.
 */
package com.selvilia.view.main.home.chest

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.selmelia.renronex_android.R
import com.selmelia.renronex_android.tutorabcjr.view.SpacesItemDecoration
import com.selmelia.renronex_android.utils.TrackUtils
import com.ralbevo.androidcore.utils.TraceLog
import com.selvilia.dataBean.home.freeresources.FreeResources
import com.selvilia.mvp.LazyLoadFragment
import com.selvilia.utils.ActivityJumpProxy

class ChestFragment : LazyLoadFragment(), ChestItemClickListener {

    /**
     * Inflated once in onCreate and returned again whenever the view is recreated, so its state
     * outlives onDestroyView.
     */
    var viewLayout: View? = null
    var freeName: String? = null
    var chestAdapter: ChestAdapter? = null
    var free: FreeResources? = null
    /**
     * onResume runs on every return to the foreground and the view is reused, so without this flag
     * each resume would stack another spacing decoration.
     */
    private var spacesDecorationAdded = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The key must match the one newInStance writes; a missing argument bundle throws here.
        free = (arguments!!.get("FREE_CHEST_DATA") as FreeResources?)
        freeName = free?.category?.name
        TraceLog.i("ChestFragment is onCreate ----type is " + freeName)

        // Stays null when free or its resourceList is null, and then onResume sets a null adapter
        // and the grid is empty.
        chestAdapter = free?.resourceList?.let { ChestAdapter(activity as Context, it, this) }
        // Passing vp_content as root with attachToRoot false gives the view layout params from
        // that container without adding it, so the activity must already contain vp_content.
        viewLayout = activity!!.layoutInflater.inflate(R.layout.fragment_chest_content, activity!!.findViewById(R.id.vp_content) as ViewGroup, false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        TraceLog.i("ChestFragment is onCreateView ----type is " + freeName)
        // A reused viewLayout can still belong to the container from an earlier onCreateView, and
        // it must be detached before being returned again.
        val parent = viewLayout?.parent
        if (parent is ViewGroup) {
            parent.removeAllViewsInLayout()
        }
        return viewLayout
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        TraceLog.i("ChestFragment is onActivityCreated  ----Type is " + freeName)
    }

    override fun onPause() {
        super.onPause()
        TraceLog.i("ChestFragment is onPause  ----Type is " + freeName)
    }

    override fun onResume() {
        super.onResume()
        if (!spacesDecorationAdded) {
            view!!.findViewById<RecyclerView>(R.id.rv_chest_content).addItemDecoration(SpacesItemDecoration(13, 1, activity as Context?))
            spacesDecorationAdded = true
        }
        // Two columns; a fresh manager replaces the previous one on each resume.
        val gridLayoutManager = GridLayoutManager(activity as Context?, 2)
        view!!.findViewById<RecyclerView>(R.id.rv_chest_content).setHasFixedSize(true)
        view!!.findViewById<RecyclerView>(R.id.rv_chest_content).layoutManager = gridLayoutManager
        view!!.findViewById<RecyclerView>(R.id.rv_chest_content).adapter = chestAdapter
        TraceLog.i("ChestFragment is onResume  ----Type is " + freeName)
    }

    override fun onDestroy() {
        super.onDestroy()
        TraceLog.i("ChestFragment is onDestroy ----type is " + freeName)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        TraceLog.i("ChestFragment is onDestroyView ----type is " + freeName)
    }

    override fun onDetach() {
        super.onDetach()
        TraceLog.i("ChestFragment is onDetach ----type is " + freeName)
    }

    override fun fetchData() {
        TraceLog.i("ChestFragment is fetchData ----type is " + freeName)
    }

    override fun onChestItemClick(view: View, position: Int) {
        // Position indexes the adapter's data, and the same lookup is repeated below to open the
        // item.
        val title = chestAdapter?.getData(position)?.title
        // The empty-string prefix turns a null title into the text "null" rather than failing.
        TrackUtils.customTrack(activity as Context?, "免费资源", "" + title)
        ActivityJumpProxy.showChestWebActivity(context, chestAdapter?.getData(position))
    }

    companion object {
        fun newInStance(free: FreeResources): ChestFragment {
            val chestFragment = ChestFragment()
            val bundle = Bundle()
            // Must equal the key onCreate reads back.
            val ARG_CHEST_TYPE = "FREE_CHEST_DATA"

            val name = free.category.name
            bundle.putParcelable(ARG_CHEST_TYPE, free)
            chestFragment.arguments = bundle
            TraceLog.i("ChestFragment is newInStance ----type is " + name)
            return chestFragment
        }

    }
}
