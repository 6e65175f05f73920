/*
 * Shows three inflated guide pages in a ViewPager. The button on the last page opens Activity_Tabs
 * and finishes this activity, so going back does not return to the guide.
 */
package com.talneren.dgjrexam;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 第一次启动的引导页，最后一页进入主界面
 */
public class Activity_Loads extends Activity {
	/**
	 * Pages are inflated once and kept; the adapter adds and removes these same views instead of
	 * creating new ones.
	 */
	private List<View> views = new ArrayList<View>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loadingtwo);
		views.add(getLayoutInflater().inflate(R.layout.viewone, null));
		views.add(getLayoutInflater().inflate(R.layout.viewtwo, null));
		View last = getLayoutInflater().inflate(R.layout.viewthree, null);
		views.add(last);
		last.findViewById(R.id.btnGo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Activity_Loads.this, Activity_Tabs.class));
				finish();
			}
		});
		ViewPager pager = (ViewPager) findViewById(R.id.viewpage);
		pager.setAdapter(new PagerAdapter() {
			public int getCount() {
				return views.size();
			}

			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the page view itself as the key object, so an identity
				// check is enough.
				return view == object;
			}

			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(views.get(position));
				return views.get(position);
			}

			public void destroyItem(ViewGroup container, int position, Object object) {
				// The view must be removed here, or adding it again when the pager comes back to
				// that page would fail because it still has a parent.
				container.removeView(views.get(position));
			}
		});
	}
}
