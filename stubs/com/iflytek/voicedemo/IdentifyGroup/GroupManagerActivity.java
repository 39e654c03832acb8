package com.iflytek.voicedemo.IdentifyGroup;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the iFlytek demo's group-management screen (stubs/): a plain screen naming the
 * user and scene it was opened for; groups live in the iFlytek cloud, which cannot be had.
 */
public class GroupManagerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText("组管理\n用户：" + getIntent().getStringExtra("auth_id") + "\n业务："
				+ getIntent().getStringExtra("mfv_scenes"));
		setContentView(text);
	}
}
