/*
 * Sets or changes the gesture password stored in preferences through a small state machine in
 * setPwdNum, which each completed gesture moves forward. init chooses the flow once, from
 * isNeedLocusPassword (default true). With the flag, the user draws the stored pattern, then a
 * different new one, then repeats it. Without it, only the new pattern and its repeat are asked
 * for. Every gesture is cleared from the view before it is checked, and only a confirmed repeat
 * saves the pattern and finishes the screen.
 */
package com.valrevia.sim.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.valrevia.sim.R;
import com.valrevia.sim.customview.LocusPassWordView;
import com.valrevia.sim.util.SPUtils;

/**
 * 手势密码设置页面
 */
public class ResetLocusPwdActivity extends BaseActivity {
	private TextView title; // 标题
	private LocusPassWordView locusPassWordView;
	private boolean isNeedLocusPassword;
	private String oldPwd;
	private String firstNewPwd;
	/**
	 * Step of the current flow: -1 until init picks a flow, then 1 for the first prompt. The same
	 * number means different steps in the two flows; in the set-new flow, 2 is the confirmation
	 * step.
	 */
	private int setPwdNum=-1;//1：输入旧密码{初始化}、2：输入新密码，3：、再次输入新密码
	private TextView tvHint;
	private SPUtils spUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_restlocuspwd);
		tvHint= findViewById(R.id.tv_hint);
		locusPassWordView = findViewById(R.id.locusPassWordView);
		init();
	}
	
	private void init()
	{
		title = findViewById(R.id.common_title);
		title.setText(getResources().getString(R.string.locus_pwd_manager));
		
		spUtils=new SPUtils(this);
		// Because the default is true, an unset flag is treated as a pattern already existing, so
		// the old one is asked for.
		isNeedLocusPassword=spUtils.getBooleanValue("isNeedLocusPassword", true);
		//如果需要手势密码
		if (isNeedLocusPassword) {
			tvHint.setText("请输入旧密码");
			setPwdNum=1;
			locusPassWordView.setOnCompleteListener(new LocusPassWordView.OnCompleteListener() {
				@Override
				public void onComplete(String password) {
					locusPassWordView.clearPassword();
					switch (setPwdNum) {
					case 1:
						String realPwd=spUtils.getStrValue("locusPassword", "");
						// The stored pattern is kept in oldPwd so that step 2 can reject reusing
						// it.
						oldPwd=realPwd;
						if (password.equals(realPwd)) { 
							tvHint.setText("旧密码正确，请输入新密码 ");
							setPwdNum=2;
						}else {
							tvHint.setText("旧密码输入错误正确，请重新输入 ");
						}
						break;
					case 2:
						firstNewPwd=password;
						if (oldPwd.equals(firstNewPwd)) {
							tvHint.setText("修改的密码不能与旧密码一样，请重新输入新密码 ");
						}else{
							tvHint.setText("请再次输入密码 ");
							setPwdNum=3;
						}
						break;
					case 3:
						if (firstNewPwd.equals(password)) {
							Toast.makeText(ResetLocusPwdActivity.this, "修改密码成功", Toast.LENGTH_SHORT).show();
							spUtils.putStrValue("locusPassword",firstNewPwd );
							finish();
						}else{
							tvHint.setText("两次输入密码不一致，请重新输入 ");
							// A mismatched repeat goes back to step 2 rather than 1, so the old
							// pattern need not be drawn again.
							setPwdNum=2;
						}
						break;

					default:
						break;
					}
				}
			});
		}else {
			tvHint.setText("请输入新密码");
			setPwdNum=1;
			locusPassWordView.setOnCompleteListener(new LocusPassWordView.OnCompleteListener() {
				@Override
				public void onComplete(String password) {
					locusPassWordView.clearPassword();
					switch (setPwdNum) {
					case 1:
							firstNewPwd=password;
							tvHint.setText("请再次输入密码 ");
							setPwdNum=2;
						break;
					case 2:
						if (firstNewPwd.equals(password)) {
							Toast.makeText(ResetLocusPwdActivity.this, "修改密码成功", Toast.LENGTH_SHORT).show();
							spUtils.putStrValue("locusPassword",firstNewPwd );
							// Setting isNeedLocusPassword to true makes a later visit take the
							// change flow, which checks the old pattern first.
							spUtils.putBooleanValue("isNeedLocusPassword", true);
							spUtils.putBooleanValue("isSetLocusPassword", true);
							finish();
						}else{
							tvHint.setText("第二次输入密码与第一输入的不一致，请重新输入 ");
							// A mismatch restarts from the first new gesture.
							setPwdNum=1;
						}
						break;

					default:
						break;
					}
				}
			});
		}
	}
	
	/**
	 * 标题上的返回
	 * @param v
	 */
	public void callBack(View v) {
		// Only the title's left button closes the screen; any partly entered change is discarded.
		switch (v.getId()) {
		case R.id.common_title_left:
			finish();
			break;
		default:
			break;
		}
	}
	
	
	
}
