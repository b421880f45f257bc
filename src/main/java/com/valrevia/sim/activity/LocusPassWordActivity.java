/*
 * Sets up or checks a gesture password drawn on a LocusPassWordView, with SPUtils keys as its
 * lasting state. isSetLocusPassword picks the mode, locusPassword holds the pattern string, and
 * isNeedLocusPassword is written for the login flow. In setup mode the first pattern is saved and
 * the second must equal it; in check mode the drawn pattern is compared with the saved one. Each
 * successful path, and the cancel button shown only in setup mode, opens MainActivity2 and
 * finishes this activity.
 */
package com.valrevia.sim.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.valrevia.sim.R;
import com.valrevia.sim.customview.LocusPassWordView;
import com.valrevia.sim.util.SPUtils;

/**
 * 手势密码的设置与验证
 */
public class LocusPassWordActivity extends BaseActivity {

    private LocusPassWordView lpwv;

    // setPwdNum的两个状态：第一次输入、再次输入确认
    private static final int FIRST_INPUT = 1, CONFIRM_INPUT = 2;
    private SPUtils spUtils;
    private TextView tvHint;
    /**
     * Starts at -1 and moves to FIRST_INPUT only when no gesture is saved; in check mode it is
     * never read.
     */
    private int setPwdNum = -1;
    private boolean isSetLocusPassword;
    private Button btnCancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_locuspassword);
        tvHint = findViewById(R.id.tv_hint);
        lpwv = findViewById(R.id.locusPassWordView);
        btnCancel = findViewById(R.id.btn_cancel_set_locus_pwd);

        spUtils = new SPUtils(getApplicationContext());

        // Read here to set the cancel button's visibility; init reads the same flag again to pick
        // the mode.
        isSetLocusPassword = spUtils.getBooleanValue("isSetLocusPassword", false);
        if (isSetLocusPassword) {
            btnCancel.setVisibility(View.GONE);
        } else {
            btnCancel.setVisibility(View.VISIBLE);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelSetLocusPwd();
                }
            });
        }

        init();
    }

    private void init() {
        /**
         * 如果已经设置过手势密码，那么从本地存储中获取密码，然后验证即可
         * 如果没有，setPwdNum设置为1，第一次输入后变为2，两次输入一致时密码设置成功
         */
        isSetLocusPassword = spUtils.getBooleanValue("isSetLocusPassword", false);
        if (isSetLocusPassword) {
            tvHint.setText("请输入密码");
        } else {
            tvHint.setText("请设置密码");
            setPwdNum = FIRST_INPUT;
        }
        lpwv.setOnCompleteListener(new LocusPassWordView.OnCompleteListener() {
            @Override
            public void onComplete(String password) {
                if (!isSetLocusPassword) {
                    // 设置手势密码
                    switch (setPwdNum) {
                        case FIRST_INPUT:
                            // The first pattern is written to storage at once rather than kept in
                            // memory; the confirm step reads it back from there.
                            spUtils.putStrValue("locusPassword", password);
                            lpwv.clearPassword();
                            setPwdNum = CONFIRM_INPUT;
                            tvHint.setText("请再次输入密码");
                            break;
                        case CONFIRM_INPUT:
                            //第二次确认密码
                            String pwd = spUtils.getStrValue("locusPassword", "");
                            if (password.equals(pwd)) {
                                // 两次设置密码相同，密码设置成功，同时存储已经设置手势密码成功
                                spUtils.putBooleanValue("isSetLocusPassword", true);
                                Toast.makeText(LocusPassWordActivity.this, "密码设置成功", Toast.LENGTH_SHORT).show();
                                toMain();
                            } else {
                                // 两次手势密码不相同，重头再来
                                spUtils.putStrValue("locusPassword", "");
                                spUtils.putBooleanValue("isSetLocusPassword", false);
                                lpwv.clearPassword();
                                setPwdNum = FIRST_INPUT;
                                tvHint.setText("密码设置失败，请设置密码");
                            }
                            break;
                    }
                } else {
                    //验证手势密码
                    String pwd = spUtils.getStrValue("locusPassword", "");
                    if (pwd.equals(password)) {
                        // 密码验证一致
                        spUtils.putBooleanValue("isNeedLocusPassword", true);
                        toMain();
                    } else {
                        tvHint.setText("密码输入错误，请重新输入");
                        lpwv.clearPassword();
                    }
                }
            }
        });
    }


    /**
     * 密码设置完成/正确就跳转到主界面
     */
    private void toMain() {
        Intent i = new Intent(LocusPassWordActivity.this, MainActivity2.class);
        startActivity(i);
        finish();
    }

    /**
     * 取消手势密码
     */
    private void cancelSetLocusPwd() {
        // Cancelling clears the saved pattern and sets isNeedLocusPassword to false;
        // isSetLocusPassword stays false because the button is only shown in setup mode.
        spUtils.putBooleanValue("isNeedLocusPassword", false);
        spUtils.putStrValue("locusPassword", "");

        //跳转到主界面
        Intent i = new Intent(LocusPassWordActivity.this, MainActivity2.class);
        startActivity(i);
        finish();
    }
}
