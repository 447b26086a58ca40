/*
 * Inflates its own layout and listens to both of its buttons. The show button calls onShow; any
 * other click calls onClose. With no listener set, taps do nothing.
 */
package org.welberia.callshow.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import org.welberia.callshow.R;

/**
 * One-time overlay that tells what call show does, with a button to show contacts and one to
 * close.
 */
public class CallShowInformView extends FrameLayout implements View.OnClickListener {

    private CloseInformViewListener listener;

    public CallShowInformView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.call_show_inform_layout, this);
        findViewById(R.id.call_show_inform_show).setOnClickListener(this);
        findViewById(R.id.call_show_inform_close).setOnClickListener(this);
    }

    public void setCloseInformViewListener(CloseInformViewListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Taps made before setCloseInformViewListener is called are dropped.
        if (listener == null) {
            return;
        }
        if (v.getId() == R.id.call_show_inform_show) {
            listener.onShow();
        } else {
            listener.onClose();
        }
    }

    public interface CloseInformViewListener {

        void onShow();

        void onClose();

        /**
         * Nothing in this class calls this method.
         */
        void onCloseInformView();
    }
}
