package com.meltelin.un.tool.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.meltelin.un.tool.util.CCGlobal;
import com.talsadex.livo.CameraSupport;
import com.talsadex.livo.ui.X1MainFragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UNServiceTest {

	@Before
	public void setUp() throws Exception {
		CameraSupport.setUp();
	}

	@Test
	public void liveViewConnectsAndStreams() {
		X1MainFragmentActivity activity = CameraSupport.connectedMainScreen();
		assertTrue(CCGlobal.device.getSid() > 0);
		assertEquals("X1CAMERA00000000001", CCGlobal.device.getUid());
		assertEquals(4096, CCGlobal.device.getTotal());
	}
}
