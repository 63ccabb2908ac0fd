package com.talsadex.livo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.ExpandableListView;

import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.talsadex.livo.view.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class X1WiFiSelectActivityTest {

	@Test
	public void startsWithTheNetworkList() {
		X1WiFiSelectActivity activity = Robolectric.buildActivity(X1WiFiSelectActivity.class).setup().get();
		PullToRefreshExpandableListView list = (PullToRefreshExpandableListView) activity.findViewById(R.id.wifi_list);
		assertNotNull(list);
		ExpandableListView expList = list.getRefreshableView();
		assertEquals(1, expList.getExpandableListAdapter().getGroupCount());
	}
}
