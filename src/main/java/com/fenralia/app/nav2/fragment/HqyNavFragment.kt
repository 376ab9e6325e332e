/*
 * Base for the app's fragments. It builds the view from the subclass's layout and then hands over
 * to the init hooks. It also lets a subclass carry a bundle across recreation by reading it from,
 * and writing it to, the saved state under one key.
 */
package com.fenralia.app.nav2.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * A page of the app: its layout (layoutResID) becomes mRootView, then initArgs, initView and
 * initOther run in that order. fragmentArguments are the arguments it was given;
 * saveInstanceArguments survive a recreation.
 */
abstract class HqyNavFragment : Fragment() {
    @JvmField
    val TAG: String = javaClass.simpleName
    lateinit var mRootView: ViewGroup
    var fragmentArguments: Bundle? = null
    var saveInstanceArguments: Bundle? = null

    abstract val layoutResID: Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        fragmentArguments = arguments
        // Reads the bundle that onSaveInstanceState stored under the same key. It is null on a
        // first creation.
        saveInstanceArguments = savedInstanceState?.getBundle(SAVED_ARGUMENTS)
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself. The cast fails if the layout's root is not a ViewGroup.
        mRootView = inflater.inflate(layoutResID, container, false) as ViewGroup
        initArgs()
        initView()
        initOther()
        return mRootView
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Only a non-null bundle is stored. Otherwise the saved state has no entry, and
        // saveInstanceArguments is null after recreation.
        saveInstanceArguments?.let { outState.putBundle(SAVED_ARGUMENTS, it) }
    }

    open fun initArgs() {}

    open fun initView() {}

    protected open fun initOther() {}

    /**
     * Generic so callers get a typed view without a cast. Calling it before onCreateView throws,
     * because mRootView is lateinit.
     */
    fun <T : View> findViewById(id: Int): T? = mRootView.findViewById(id)

    companion object {
        private const val SAVED_ARGUMENTS = "saveInstanceArguments"
    }
}
