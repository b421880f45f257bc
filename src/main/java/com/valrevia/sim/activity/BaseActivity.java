/*
 * Adds each screen to MyApplication's task list in onCreate and passes it to
 * MyApplication.finishOneActivity in onDestroy. A subclass must call super in both methods to stay
 * tracked.
 */
package com.valrevia.sim.activity;

import android.app.Activity;
import android.os.Bundle;

import com.valrevia.sim.MyApplication;

/**
 * 所有界面的父类，负责把界面加入/移出全局任务列表
 */
public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.addActivityToTask(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyApplication.finishOneActivity(this);
	}
}
