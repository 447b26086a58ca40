package org.anaycitcs.crash.upload;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows the label of an uploaded report, to quote when asking about it.
 */
public class LabelActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView label = new TextView(this);
        label.setTextIsSelectable(true);
        label.setText(getIntent().getStringExtra("label"));
        setContentView(label);
    }
}
