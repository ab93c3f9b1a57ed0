package com.fenvato.app.pinnedheader;

import android.util.Log;
import android.widget.SectionIndexer;

import java.util.Arrays;

/**
 * 自定义PinnedHeader的Sectionindexer
 *
 */
public class MySectionIndexer implements SectionIndexer {

	/** mSections中存放的是每一组section的title */
	private String[] mSections = null;
	/** 存放每个section对应的起始位置 */
	private int[] mPositions = null;

	private int mCount = 0;

	private int[] positionCount = null;

	public MySectionIndexer() {
		super();
	}

	/*
	 * 传递给setSelectIndexer（）两个数组，一个记录Section的text，一个记录Section所对应的item的数量
	 */

	public void setSelectIndexer(String[] mSections, int[] counts) {
		// Null or mismatched arrays return early and leave the previous state untouched.
		if (null == mSections || null == counts || mSections.length != counts.length) {
			return;
		}
		// The caller's array is changed in place: null titles become empty and the rest are
		// trimmed.
		this.mSections = mSections;
		this.positionCount = counts;
		mPositions = new int[counts.length]; // 每个Section的起始位置
		int m = 0;
		for (int i = 0; i < counts.length; i++) { // 控制组的遍历

			if (this.mSections[i] == null) {
				this.mSections[i] = ""; // 将section的title存起来
			} else {
				this.mSections[i] = this.mSections[i].trim(); // 去掉两侧的空白字符
			}

			// Starts are running sums. For example, counts {3,0,2} give starts {0,3,3} and mCount
			// 5.
			mPositions[i] = m; // 在本Section中的起始位置
			m += counts[i]; // 组的长度
			Log.i("MySectionIndexer", "counts[" + i + "]:" + mPositions[i]);
		}
		mCount = m;
	}

	@Override
	public Object[] getSections() {
		return mSections;
	}

	/**
	 * Returns the per-section item counts, not the start positions, and is null before
	 * setSelectIndexer.
	 */
	public int[] getPositions() {
		for (int i = 0; i < positionCount.length; i++) {

		}
		return positionCount;
	}

	@Override
	public int getPositionForSection(int section) {
		if (mSections != null && section >= 0 && section < mSections.length) {

			return mPositions[section];

		} else {
			return -1;
		}
	}

	// 给定一个列表的位置，获取该位置对应的section，便于获取header信息
	@Override
	public int getSectionForPosition(int position) {
		// A position out of range, or any position before setSelectIndexer, gives -1.
		if (position < 0 || position >= mCount) {
			return -1;
		}

		// mPositions中查找该position，
		int index = Arrays.binarySearch(mPositions, position);

		if (index < 0) {
			// If the position is not found, this maps to the section before the insertion point.
			// For example, 4 in {0,3,5} gives -3, then 1.
			index = -index - 2;
		}
		// When starts repeat, binarySearch may return any one of the equal entries; the last one
		// owns the item, the ones before it are empty. For example, 3 in {0,3,3} gives 2.
		while (index + 1 < mPositions.length && mPositions[index + 1] == mPositions[index]) {
			index++;
		}
		return index;
	}

}
