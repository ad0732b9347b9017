/*
 * Supplies a ViewPager with fragments and titles held in two parallel lists that share one index
 * per page. addFragment appends to both, setFragments replaces only the fragment list, and
 * getItem, getCount and getPageTitle read the lists by position. getItemPosition lets
 * notifyDataSetChanged remove pages whose fragment has left the list, and saveState writes no
 * pager state.
 */
package com.evrinex.bee.main.my_places.adapter

import android.os.Parcelable
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.evrinex.bee.main.my_places.viewpager_fragments.apiary.VPApiaryFragment
import com.evrinex.bee.main.my_places.viewpager_fragments.archive.VPArchiveFragment
import com.evrinex.bee.main.my_places.viewpager_fragments.event.VPEventsFragment
import com.evrinex.bee.main.my_places.viewpager_fragments.plats.VPPlatsFragment

class DefaultStateViewPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
    private var mFragments: ArrayList<Fragment> = ArrayList()

    /**
     * Indexed by the same position as mFragments, so it must hold at least getCount() entries or
     * getPageTitle throws.
     */
    private var mFragmentTitles: ArrayList<String> = ArrayList()

    override fun getItem(position: Int): Fragment = mFragments[position]

    /**
     * A fragment still in the list keeps its index, and one no longer there gets POSITION_NONE so
     * the pager destroys its page. For example, replacing [A, B, C] with [A, C] gives C the
     * position 1 and B POSITION_NONE.
     */
    override fun getItemPosition(`object`: Any): Int {
        val index = mFragments.indexOf(`object`)
        return if (index < 0) POSITION_NONE else index
    }

    override fun getCount(): Int = mFragments.size

    override fun getPageTitle(position: Int): CharSequence = mFragmentTitles[position]

    /**
     * Returning null stores no fragment states in the pager's saved state.
     */
    override fun saveState(): Parcelable? = null

    /**
     * Neither this nor addFragment calls notifyDataSetChanged, so an attached pager sees these
     * changes only after a later notify.
     */
    fun clearFragments() {
        mFragments.clear()
        mFragmentTitles.clear()
    }

    fun setFragments(fragments: List<Fragment>) {
        // The list passed in must really be an ArrayList or the cast throws ClassCastException,
        // and titles are left as they were.
        mFragments = fragments as ArrayList<Fragment>
        notifyDataSetChanged()
    }

    fun addFragment(fragment: Fragment, title: String) {
        mFragments.add(fragment)
        mFragmentTitles.add(title)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // The base class returns the fragment it created or reattached for this position.
        val createdFragment = super.instantiateItem(container, position) as Fragment

        when (position) {
            0 -> if (createdFragment == VPApiaryFragment()) {
                val fragment = createdFragment as VPApiaryFragment
            } else if (createdFragment == VPEventsFragment()) {
                val fragment = createdFragment as VPEventsFragment
            }
            1 -> if (createdFragment == VPArchiveFragment()) {
                val fragment = createdFragment as VPArchiveFragment
            } else if (createdFragment == VPEventsFragment()) {
                val fragment = createdFragment as VPEventsFragment
            } else if (createdFragment == VPPlatsFragment()) {
                val fragment = createdFragment as VPPlatsFragment
            }
            2 -> if (createdFragment == VPArchiveFragment()) {
                val fragment = createdFragment as VPArchiveFragment
            } else if (createdFragment == VPPlatsFragment()) {
                val fragment = createdFragment as VPPlatsFragment
            }
            4 -> {
                val fragment = createdFragment as VPArchiveFragment
            }
        }
        return createdFragment
    }
}
