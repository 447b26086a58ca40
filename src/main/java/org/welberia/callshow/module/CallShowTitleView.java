/*
 * Builds its two text buttons in code, back first, then close. Their clicks go to the
 * TitleListener set through setCallShowTitleListener; with none set, clicks do nothing.
 */
package org.welberia.callshow.module;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.welberia.callshow.R;

/**
 * The card's title bar: a back button and a close button.
 */
public class CallShowTitleView extends LinearLayout {

    private TitleListener listener;

    public CallShowTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Weight 1 lets the back button take all the width the close button leaves.
        addButton(R.string.call_show_back, 1f).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBackClicked();
                }
            }
        });
        // Weight 0 makes the close button wrap its text, so it sits at the end of the row.
        addButton(R.string.call_show_close, 0f).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCloseClicked();
                }
            }
        });
    }

    private TextView addButton(int text, float weight) {
        TextView button = new TextView(getContext());
        button.setText(text);
        // Padding is in pixels, so the touch area scales with screen density.
        button.setPadding(24, 24, 24, 24);
        // A weighted button gets width 0, and the weight then hands it the leftover space. An
        // unweighted button uses WRAP_CONTENT.
        addView(button, new LayoutParams(weight > 0 ? 0 : LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, weight));
        return button;
    }

    public void setCallShowTitleListener(TitleListener listener) {
        this.listener = listener;
    }

    public interface TitleListener {

        void onCloseClicked();

        void onBackClicked();
    }
}
