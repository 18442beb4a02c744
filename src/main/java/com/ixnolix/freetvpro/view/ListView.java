/*
 * Extends the platform ListView so that D-pad, page and channel keys wrap around the list and move
 * a screenful at a time. Up and down wrap between the rows found by getFirstEnabled and
 * getLastEnabled. The paging keys measure the current child views to choose a target row. Any key
 * not acted on goes to the platform handler.
 */
package com.ixnolix.freetvpro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

public class ListView extends android.widget.ListView {
	public ListView(Context context) {
		super(context);
	}

	public ListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ListView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
	}

	/**
	 * Returns -1 with no adapter and 0 when no row is enabled, so an all-disabled list looks like
	 * one whose row 0 is enabled.
	 */
	private int getFirstEnabled() {
		if (getAdapter() != null) {
			int count = getAdapter().getCount();
			for (int i = 0; i < count; i++) {
				if (getAdapter().isEnabled(i)) {
					return i;
				}
			}
		} else {
			return -1;
		}
		return 0;
	}

	private int getLastEnabled() {
		if (getAdapter() != null) {
			int count = getAdapter().getCount();
			for (int i = count - 1; i >= 0; i--) {
				if (getAdapter().isEnabled(i)) {
					return i;
				}
			}
		} else {
			return -1;
		}
		return 0;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		switch (keyCode) {		

			// wrap from the first enabled item to the last one
			case KeyEvent.KEYCODE_DPAD_UP: {
				// Wraps only when the selection is exactly on the first enabled row; otherwise
				// result stays false and the platform moves up one row.
				if (getSelectedItemPosition() == getFirstEnabled()) {
					setSelection(getLastEnabled());
					result = true;
				}
				break;
			}

			// wrap from the last enabled item to the first one
			case KeyEvent.KEYCODE_DPAD_DOWN: {
				if (getSelectedItemPosition() == getLastEnabled()) {
					setSelection(getFirstEnabled());
					result = true;
				}
				break;
			}

			// page down
			case KeyEvent.KEYCODE_DPAD_RIGHT:
			case KeyEvent.KEYCODE_PAGE_DOWN:
			case KeyEvent.KEYCODE_CHANNEL_DOWN: {
				awakenScrollBars();
				// Without a selection, focus, or a view for the last visible row there is nothing
				// to measure, so the key falls through to the platform handler.
				if ((getSelectedItemPosition() == -1) || (isFocused() == false)
						|| (getChildAt(getLastVisiblePosition() - getFirstVisiblePosition()) == null)) {
					break;
				}
				int y = getHeight();
				int itemHeight = getChildAt(getLastVisiblePosition() - getFirstVisiblePosition()).getHeight();
				// Rows per screen, from the last visible row's height: a 500-pixel list with
				// 100-pixel rows gives 5.
				int enableCount = y / itemHeight;
				int bottom = getLastVisiblePosition();
				if (getSelectedItemPosition() != -1) {
					// find the last item that is at least half visible
					for (int i = getLastVisiblePosition(); i > getFirstVisiblePosition(); i--) {
						if (getChildAt(i - getFirstVisiblePosition()).getY() <= y - itemHeight / 2) {
							bottom = i;
							break;
						}
					}
				}
				if (getSelectedItemPosition() == getCount() - 1) {
					setSelection(0);
					result = true;
				} else if (getSelectedItemPosition() < bottom) {
					// Places the row near the bottom edge: the offset leaves room for one row, a
					// divider and 5 pixels.
					setSelectionFromTop(bottom, getHeight() - itemHeight - getDividerHeight() - 5);
					result = true;
				} else if ((getCount() - 1 - getSelectedItemPosition()) > enableCount) {
					setSelectionFromTop(getSelectedItemPosition() + enableCount - 1,
							getHeight() - itemHeight - getDividerHeight() - 5);
					result = true;
				} else {
					setSelectionFromTop(getCount() - 1, getHeight() - itemHeight - getDividerHeight() - 5);
					result = true;
				}
				break;
			}
			
			// page up
			case KeyEvent.KEYCODE_DPAD_LEFT:
			case KeyEvent.KEYCODE_PAGE_UP:
			case KeyEvent.KEYCODE_CHANNEL_UP: {
				awakenScrollBars();
				if ((getSelectedItemPosition() == -1) || (isFocused() == false) || (getChildAt(0) == null)) {
					break;
				}
				int y = getHeight();
				int itemHeight = getChildAt(0).getHeight();
				int enableCount = y / itemHeight;
				int top = 0;
				// find the first item that is at least half visible
				for (int i = getFirstVisiblePosition(); i < getLastVisiblePosition(); i++) {
					if (getChildAt(i - getFirstVisiblePosition()).getY() >= (0 - itemHeight / 2)) {
						top = i;
						break;
					}
				}
				// Row 0 wraps to the last row. Otherwise the selection goes to the first
				// half-visible row, then back enableCount - 1 rows when top exceeds enableCount,
				// else to row 0.
				if (getSelectedItemPosition() == 0) {
					setSelection(getCount() - 1);
					result = true;
				} else {
					if (getSelectedItemPosition() > top) {
						setSelection(top);
						result = true;
					} else if (top > enableCount) {
						setSelection(getSelectedItemPosition() - enableCount + 1);
						result = true;

					} else {
						setSelection(0);
						result = true;
					}
				}
				break;
			}

		}
		if (!result) {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
