/*
 * A pager adapter that tracks which fragments are live, so callers can reach a page's fragment by
 * position. instantiateItem records each fragment the superclass returns, and destroyItem drops it
 * after the superclass destroys it, so getFragment returns null for any page not currently
 * created.
 */
package com.tellenix.ui.adapter;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.tellenix.util.LogUtils;

public abstract class CachedFragmentAdapter extends FragmentStatePagerAdapter {

  /**
   * Keyed by adapter position, it holds only fragments that are currently instantiated.
   */
  private SparseArray<Fragment> fragments = new SparseArray<>();

  public CachedFragmentAdapter(FragmentManager fm) {
    super(fm);
  }

  @Nullable
  public Fragment getFragment(int position) {
    return fragments.get(position);
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    super.destroyItem(container, position, object);
    fragments.remove(position);
    LogUtils.debug(CachedFragmentAdapter.class, "SparesArray size" + fragments.size());
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    Fragment fragment = (Fragment) super.instantiateItem(container, position);
    fragments.put(position, fragment);
    return fragment;
  }

}
