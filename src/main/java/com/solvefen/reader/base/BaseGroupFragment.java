package com.solvefen.reader.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.solvefen.reader.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the home screen's tab fragments as pages of a ViewPager. Every page is kept alive, so a
 * web page stays loaded while another tab shows. The first page is not reported; a later selection
 * is reported to the listener at once, and the pages' start and stop hooks run once scrolling
 * settles.
 */
public class BaseGroupFragment extends BaseFragment {
	private List<BaseFragment> fragments = new ArrayList<>();
	private int currentIndex;
	private int shownIndex;
	ViewPager viewPager;
	OnPageChangedListener pageChangedListener;
	/**
	 * Set by showFragment, so the settle that follows counts as a switch even without a drag.
	 */
	boolean switchRequested;

	public void setFragments(List<BaseFragment> fragments) {
		this.fragments = fragments;
	}

	/**
	 * The page shown first. Before the view exists it is only stored; afterwards it switches.
	 */
	public void setCurrentIndex(int index) {
		currentIndex = index;
		if (viewPager != null) {
			showFragment(index);
		}
	}

	public void setListener(OnPageChangedListener listener) {
		this.pageChangedListener = listener;
	}

	public BaseFragment getFragment(int index) {
		return fragments.get(index);
	}

	public void showFragment(int index) {
		switchRequested = true;
		viewPager.setCurrentItem(index);
	}

	@Override
	protected void initViews() {
		viewPager = new ViewPager(activity);
		viewPager.setId(R.id.group_pager);
		viewPager.setOffscreenPageLimit(fragments.size());
		viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return fragments.get(position);
			}

			@Override
			public int getCount() {
				return fragments.size();
			}
		});
		viewPager.setCurrentItem(currentIndex, false);
		shownIndex = currentIndex;
		viewPager.addOnPageChangeListener(new GroupPageChangeListener(this));
		view = viewPager;
	}

	@Override
	protected void initListeners() {
	}

	@Override
	public void onClick(View v) {
	}

	void onPageSelected(int position) {
		currentIndex = position;
	}

	/**
	 * Stops the page that was shown and starts the new one; a settle on the same page does nothing.
	 */
	void onPageSwitched(int position) {
		if (position != shownIndex) {
			fragments.get(shownIndex).onFragmentStop();
			shownIndex = position;
			fragments.get(position).onFragmentStart();
		}
	}
}
