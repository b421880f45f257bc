/*
 * Shows the "More" screen: it fills the shared title bar text, and onClick routes taps on the
 * feedback and message rows to FeedbackActivity or MessageActivity. callBack finishes the screen
 * when the view it gets has the common_title_left id.
 */
package com.valrevia.sim.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valrevia.sim.R;

/**
 * “更多”界面：意见反馈、消息
 */
public class MoreActivity extends BaseActivity implements View.OnClickListener {
	private TextView title; // 标题

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);
		// activity_more must contain common_title, or findViewById returns null and the setText
		// call below throws.
		title = findViewById(R.id.common_title);
		title.setText(getResources().getString(R.string.more));
		findViewById(R.id.more_feedback).setOnClickListener(this);
		findViewById(R.id.more_message).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.more_feedback:
			startActivity(new Intent(this, FeedbackActivity.class));
			break;
		case R.id.more_message:
			startActivity(new Intent(this, MessageActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * 标题上的返回
	 * @param v
	 */
	public void callBack(View v) {
		switch (v.getId()) {
		case R.id.common_title_left:
			finish();
			break;
		default:
			break;
		}
	}
}
