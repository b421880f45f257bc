/*
 * Screen for driver violation lookup. It sets a fixed title, and its back button closes the
 * activity through onClick.
 */
package com.valrevia.sim.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrevia.sim.R;

public class DriverRulesActivity extends BaseActivity implements View.OnClickListener{

    private RelativeLayout back;
    private TextView title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.driver_rules_activity);
        initView();
        initLister();
    }



    public void initView(){
        back = findViewById(R.id.common_title_left);
        title = findViewById(R.id.common_title);
        title.setText("驾驶员违章查询");
    }
    public void initLister(){
        back.setOnClickListener(this);
    }

    /**
     * Empty body: a click reaching this handler has no effect.
     */
    public void clickDownloadApp(View v) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.common_title_left:
                finish();
                break;
            default:
                break;
        }
    }


}
