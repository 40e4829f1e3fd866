package com.zalvafen.video.vr;

import android.os.Bundle;
import android.widget.TextView;

import com.zalvafen.video.ikanvr.R;

/**
 * The shake page opened from the Found tab; its page script reports the shake state, which it
 * shows.
 */
public class ShakeShakeActivity extends BaseActivity {

    private TextView stateView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shake_shake);
        stateView = (TextView) findViewById(R.id.shake_state);
    }

    public void setShakeState(String state) {
        stateView.setText(state);
    }
}
