/*
 * Reads parallel arrays of photo URLs and names from the launching intent. The pager builds each
 * page's image view only when it asks for it, and the name label follows the selected page.
 */
package com.talsadex.livo.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsadex.livo.model.X1File;
import com.talsadex.livo.view.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Pages through photos (extras param_urls and param_names) from param_index, loading each through
 * ImageLoader, with the name of the photo shown.
 */
public class X1ShowPhotosActivity extends Activity {
	private String[] urls;
	/**
	 * Parallel to urls, with names[i] labelling urls[i], so both arrays must have the same length.
	 */
	private String[] names;
	private TextView nameView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_showphotos);
		urls = getIntent().getStringArrayExtra(X1File.PARAM_URLS);
		names = getIntent().getStringArrayExtra(X1File.PARAM_NAMES);
		nameView = (TextView) findViewById(R.id.photos_name);
		ViewPager pager = (ViewPager) findViewById(R.id.photos_pager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return urls.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page's key object is its own view, so the pager matches pages to views by
				// identity.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView image = new ImageView(X1ShowPhotosActivity.this);
				// The view is added to the container before the load starts, and ImageLoader fills
				// it in once the image is ready.
				container.addView(image);
				ImageLoader.getInstance().displayImage(urls[position], image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Removing the view drops the page; scrolling back creates a new view and loads
				// the image again.
				container.removeView((View) object);
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				nameView.setText(names[position]);
			}
		});
		int index = getIntent().getIntExtra(X1File.PARAM_INDEX, 0);
		pager.setCurrentItem(index);
		// The label is also set directly, because selecting index 0, which is already current,
		// does not fire onPageSelected.
		nameView.setText(names[index]);
	}
}
