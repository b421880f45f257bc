/*
 * Feedback form screen: the confirm button checks that the opinion text is not empty and shows a
 * failure or success toast. The contact field is looked up but never read.
 */
package com.valrevia.sim.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.valrevia.sim.R;

public class FeedbackActivity extends BaseActivity {
    private TextView title;
    private TextView etOpinion,etContactWay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        init();
    }

    private void init(){
        title = findViewById(R.id.common_title);
        title.setText(getResources().getString(R.string.feedback));
        etOpinion= findViewById(R.id.et_opinion);
        etContactWay= findViewById(R.id.et_contact_way);
    }

    //回退
    public void callBack(View v) {
        switch (v.getId()) {
            case R.id.common_title_left:
                finish();
                break;
        }
    }

    public void clickConfirm(View v){
        String optionStr = etOpinion.getText().toString();
        // TextUtils.isEmpty is true only for null or zero length, so an opinion made of spaces
        // counts as given.
        if (TextUtils.isEmpty(optionStr)){
            Toast.makeText(this,"反馈失败，意见不能为空",Toast.LENGTH_SHORT).show();
        }else {
            Toast.makeText(this,"反馈成功",Toast.LENGTH_SHORT).show();
        }
    }
}
