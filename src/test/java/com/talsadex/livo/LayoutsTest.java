/*
 * Inflates every layout resource of the app into a new parent, then checks that the multi top
 * layout holds its tips text and back button. The layouts are found by reflection over the public
 * fields of R.layout, so a layout added later is tested without changes here.
 */
package com.talsadex.livo;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talsadex.livo.view.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

	@Test
	public void everyLayoutInflatesWithItsViews() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		LayoutInflater inflater = LayoutInflater.from(context);
		// Each field holds a layout's resource id; the layout's name is the failure message, so a
		// layout that fails is named.
		for (Field layout : R.layout.class.getFields()) {
			// Inflated with a real parent and attached, so layout parameters that need a parent
			// are resolved as in the app.
			assertNotNull(layout.getName(), inflater.inflate(layout.getInt(null), new FrameLayout(context), true));
		}
		// Inflated without a parent; findViewById then searches only this layout.
		View top = inflater.inflate(R.layout.multitop_view, null);
		assertTrue(top.findViewById(R.id.multi_top_tips) instanceof TextView);
		assertTrue(top.findViewById(R.id.multi_top_back_btn) instanceof Button);
	}
}
