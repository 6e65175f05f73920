// Stand-in for jfeinstein's SlidingMenu library (com.slidingmenu.lib, not on Maven Central): only the members the app calls.
package com.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds the activity's content and a menu view on its left; toggle() shows or hides the menu.
 */
public class SlidingMenu extends FrameLayout {
	public static final int LEFT = 0;
	public static final int TOUCHMODE_NONE = 2;
	public static final int SLIDING_CONTENT = 1;

	private View content;
	private View menu;
	private int behindWidth = LayoutParams.MATCH_PARENT;

	public SlidingMenu(Context context) {
		super(context);
	}

	/**
	 * These setters do nothing here, whereas the library applies the mode, touch, scroll, fade and
	 * shadow settings.
	 */
	public void setMode(int mode) {
	}

	public void setTouchModeAbove(int mode) {
	}

	public void setBehindScrollScale(float scale) {
	}

	public void setFadeEnabled(boolean enabled) {
	}

	public void setFadeDegree(float degree) {
	}

	public void setShadowWidth(int width) {
	}

	// the menu leaves this much of the content visible
	public void setBehindOffsetRes(int resId) {
		setBehindWidth(getResources().getDisplayMetrics().widthPixels
				- getResources().getDimensionPixelSize(resId));
	}

	public void setBehindWidth(int width) {
		behindWidth = width;
		if (menu != null) {
			menu.getLayoutParams().width = width;
			menu.requestLayout();
		}
	}

	public void setMenu(int layoutId) {
		setMenu(LayoutInflater.from(getContext()).inflate(layoutId, this, false));
	}

	private void setMenu(View view) {
		if (menu != null) {
			removeView(menu);
		}
		menu = view;
		menu.setClickable(true);
		menu.setVisibility(View.GONE);
		addView(menu, new LayoutParams(behindWidth, LayoutParams.MATCH_PARENT, Gravity.LEFT));
	}

	private void setContent(View view) {
		if (content != null) {
			removeView(content);
		}
		content = view;
		addView(content, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	// moves the activity's content view into this menu
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
		View view = contentParent.getChildAt(0);
		contentParent.removeView(view);
		contentParent.addView(this, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setContent(view);
		post(new Runnable() { // the move may happen inside a layout pass, which then skips this view
			public void run() {
				requestLayout();
			}
		});
	}

	private boolean isMenuShowing() {
		return menu != null && menu.getVisibility() == View.VISIBLE;
	}

	/**
	 * animate is ignored. The menu just appears over the content, where the library slides the
	 * content aside.
	 */
	public void toggle(boolean animate) {
		if (menu != null) {
			menu.setVisibility(isMenuShowing() ? View.GONE : View.VISIBLE);
		}
	}
}
