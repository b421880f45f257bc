/*
 * Shows a dialog with two random six-digit codes the user may edit. On confirm, the click handler
 * checks both fields, calls shutDown on the SEBusiness instance, then callout dials a number built
 * from both codes and stores them. A background thread sleeps four seconds, posts a message whose
 * handler calls setValreviaSim on that instance, then ends the call by reflection. The handler is
 * created in onCreate, so setValreviaSim runs on the thread that created the dialog.
 */
package com.valrevia.sim.util;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.internal.telephony.ITelephony;
import com.valrevia.sim.R;
import com.valrevia.sim.sms.SEBusiness;

import java.lang.reflect.Method;
import java.security.SecureRandom;
import java.util.Random;

@SuppressLint("HandlerLeak")
public class SimCardManaDialog extends Dialog {

    private EditText verifyCode;
    private String verifyCodeInt; // 6位验证码

    private EditText broadcastName;
    private String broadcastNameInt; // 6位播报名字

    private Button calloutBtn;   //拨卡按钮

    private SEBusiness mSEBusiness;

    private RelativeLayout close;

    private MyHandler handler;

    public SimCardManaDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sim_mana_popwindows);
        handler = new MyHandler();
        verifyCode = findViewById(R.id.sim_mana_popwindows_verification_code);
        verifyCodeInt = getNum();
        verifyCode.setText(verifyCodeInt);
        broadcastName = findViewById(R.id.sim_mana_popwindows_broadcast);
        broadcastNameInt = getNum();
        broadcastName.setText(broadcastNameInt);
        calloutBtn = findViewById(R.id.sim_mana_popwindows_callout);
        calloutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Both fields must hold at least six characters. Longer input, or input containing
               // zeros, passes this check and is dialled as typed.
               if (!TextUtils.isEmpty(verifyCode.getText()) && !TextUtils.isEmpty(broadcastName.getText()) && verifyCode.getText().toString().length() >= 6 && broadcastName.getText().toString().length() >= 6) {
                       broadcastNameInt = broadcastName.getText().toString();
                       verifyCodeInt = verifyCode.getText().toString();
                       mSEBusiness = SEBusiness.getInstance(getContext());
                       // mSEBusiness must be assigned here before callout, because MyHandler calls
                       // setValreviaSim on it four seconds later.
                       mSEBusiness.shutDown();
                       callout();
               } else {
                   Toast.makeText(getContext(), getContext().getResources().getString(R.string.sim_hint), Toast.LENGTH_SHORT).show();
               }
            }
        });

        close = findViewById(R.id.sim_mana_popwindows_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    private String getNum(){
        //生成六位随机关联码
        Random random = new SecureRandom();
        StringBuffer backCode = new StringBuffer();
        // Draws at most 100 digits and discards each 0, so the result uses only 1 to 9 and is
        // normally six characters. It is shorter only if the 100 draws give fewer than six nonzero
        // digits.
        for (int i = 0; i <100 ; i++) {
            String rand = String
                    .valueOf(random.nextInt(10));
            if (rand.equals("0")) {
                continue;
            }
            backCode.append(rand);

            if (backCode.length() == 6) {
                break;
            }
        }
        return backCode.toString();
    }

    private void callout(){
        // The number is 0110, the broadcast code, a 0, the verify code and a final 0. For codes
        // 123456 and 789123 it dials 011012345607891230. Starting ACTION_CALL needs the call-phone
        // permission at runtime.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "0110" + broadcastNameInt +"0"+ verifyCodeInt +"0"));
        getContext().startActivity(intent);

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(4000);
                    // If the sleep is interrupted, no message is sent, but endPhone below still
                    // runs at once on this background thread.
                    handler.sendEmptyMessage(-1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                endPhone(getContext());
            }
        }).start();

        // commit writes synchronously, so both codes are stored in the simCardMana preferences
        // before callout returns.
        SharedPreferences prefs = getContext().getSharedPreferences("simCardMana", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("broadcastNameInt", broadcastNameInt);
        editor.putString("verifyCodeInt", verifyCodeInt);
        editor.commit();
    }

    private void endPhone(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // Java 反射调用方法
            Method method = telephonyManager.getClass().getDeclaredMethod(
                    "getITelephony");
            // getDeclaredMethod with setAccessible reaches getITelephony whatever its access. Any
            // failure along the chain is printed and swallowed, which leaves the call up.
            method.setAccessible(true);
            ITelephony telephony = (ITelephony) method
                    .invoke(telephonyManager);
            telephony.endCall();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class MyHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Ignores the message content, so any message delivered here triggers setValreviaSim
            // on the instance stored by the click handler.
            mSEBusiness.setValreviaSim();
        }

    }

}
