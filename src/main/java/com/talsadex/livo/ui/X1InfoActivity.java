/*
 * Builds one summary text from CCGlobal.device when the screen opens, or the offline message when
 * no device is known. Both buttons finish the screen, but only exit sets a result code first, so
 * the caller can tell the two apart.
 */
package com.talsadex.livo.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talsadex.livo.view.R;
import com.meltelin.un.tool.util.CCGlobal;

/**
 * The camera's information: its Wi-Fi name, UID, address and card sizes. Its exit button returns
 * X1ShowVideoFragment.INFO_RESULT_EXIT_CODE, on which the live view closes the app.
 */
public class X1InfoActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info);
		findViewById(R.id.info_back).setOnClickListener(this);
		findViewById(R.id.info_exit).setOnClickListener(this);
		StringBuilder text = new StringBuilder();
		// The text is built once in onCreate, so replies that change the device later do not
		// update it while the screen is open.
		if (CCGlobal.device != null) {
			text.append(getString(R.string.info_ssid)).append(": ").append(CCGlobal.device.getSsid()).append('\n')
					.append(getString(R.string.info_uid)).append(": ").append(CCGlobal.device.getUid()).append('\n')
					.append(getString(R.string.info_ip)).append(": ").append(CCGlobal.device.getIp()).append('\n')
					.append(getString(R.string.info_card)).append(": ")
					.append(CCGlobal.getFileSizeInM2G(CCGlobal.device.getRemain())).append(" / ")
					.append(CCGlobal.getFileSizeInM2G(CCGlobal.device.getTotal()));
		} else {
			text.append(getString(R.string.device_offline));
		}
		((TextView) findViewById(R.id.info_text)).setText(text);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.info_exit) {
			setResult(X1ShowVideoFragment.INFO_RESULT_EXIT_CODE);
		}
		// Back finishes with no result set, which the caller receives as the default canceled
		// result.
		finish();
	}
}
