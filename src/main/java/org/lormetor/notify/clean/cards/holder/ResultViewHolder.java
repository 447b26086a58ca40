/*
 * Shows the clean animation and its result in one card. The constructor inflates both ViewStubs up
 * front: one holds the result title and summary, the other the CleanIconAnimationLayout. bind
 * chooses between them from the AnimationItem. When isAnimating is true it writes the cleaned size
 * and hides the animation part. Otherwise it registers the item's animation state as the callback,
 * starts the animation after 300 ms and hides the result part. onAttached removes any pending
 * start posted to the handler.
 */
package org.lormetor.notify.clean.cards.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import java.text.NumberFormat;

import org.lormetor.notify.clean.CleanIconAnimationLayout;
import org.lormetor.notify.clean.R;
import org.lormetor.notify.clean.items.AnimationItem;
import org.lormetor.notify.clean.items.CleanItem;
import org.lormetor.notify.clean.text.NotifyCleanBuilder;

public class ResultViewHolder extends CardViewHolder {

    private Context context;
    
    View resultView;
    View cleanView;
    private ViewStub resultStub;
    private ViewStub cleanStub;

    private TextView titleView;
    private TextView summaryView;
    private View boostingCount;
    
    private ViewGroup container = null;
    private CleanIconAnimationLayout animLayout = null;

    private long lastTime = 0;
    private int lastIndex = -1;
    /**
     * Created without a Looper argument, so it posts to the looper of the thread that constructs
     * the holder.
     */
    private Handler handler = new Handler();

    /**
     * Static, so it is shared by every ResultViewHolder; each constructor replaces it with a new,
     * identically configured instance.
     */
    private static NumberFormat numberFormat;
    
    public ResultViewHolder(View itemView) {
        super(itemView);
        // A failure here is swallowed; updateText checks the field for null and then shows the
        // unrounded value.
        try {
            numberFormat = NumberFormat.getInstance();
            numberFormat.setMaximumFractionDigits(2);
        } catch (Exception e) {}
        resultView = null;
        cleanView = null;
        this.context = itemView.getContext().getApplicationContext();
        resultStub = itemView.findViewById(R.id.viewstub_clean_result);
        cleanStub = itemView.findViewById(R.id.viewstub_clean);

        container = itemView.findViewById(R.id.clean_view_windmill_container);
        
        // Both stubs are inflated on every construction. After inflation ViewStub.setVisibility
        // forwards to the inflated view, which is how bind and updateText show and hide the two
        // parts.
        if (resultView == null) resultView = this.resultStub.inflate();
        if (cleanView == null) cleanView = this.cleanStub.inflate();

        titleView = resultView.findViewById(R.id.clean_icon_toast_top_title);
        summaryView = resultView.findViewById(R.id.clean_icon_toast_top_summary);
        animLayout = cleanView.findViewById(R.id.clean_view);
        boostingCount = cleanView.findViewById(R.id.boosting_count);
    }
    
    @Override
    public void bind(CleanItem item) {
        AnimationItem animItem = null;
        if (item instanceof AnimationItem) {
            animItem = (AnimationItem) item;
        }
        if (animItem.isAnimating()) {
            showSize(animItem.getCleanedSize());
            cleanStub.setVisibility(View.GONE);
        } else {
            animLayout.setCallBack(animItem.getAnimationState());
            // The start runs 300 ms later on the handler's thread; a call to onAttached before
            // then removes it.
            handler.postDelayed(new Runnable() { public void run() { animLayout.startAnimation(); } }, 300L);
            resultStub.setVisibility(View.GONE);
        }
    }

    public void showSize(long size) { updateText(size); }
    private void updateText(long size) {
        if (size > 0L) {
            // size is divided by 1000, shown in MB and rounded to at most two fraction digits:
            // 1536 gives 1.536, formatted as 1.54, shown as "1.54MB".
            float value = size / 1000.0F;
            float rounded = 0.0F;
            // If formatting or parsing fails, or the result is 0, value stays unrounded: size 1
            // gives 0.001, which formats as "0", so 0.001MB is shown.
            if (numberFormat != null) try {
                String valueFormatted = numberFormat.format(value);
                rounded = Float.parseFloat(valueFormatted);
            } catch (Exception e) {}
            if (rounded > 0.0F) value = rounded;
            titleView.setText(NotifyCleanBuilder.buildText(context,R.string.clean_icon_toast_layout_clean_finish_title, R.color.clean_alert_yellow, 1, String.valueOf(value) + "MB"));
            summaryView.setText(context.getResources().getString(R.string.clean_icon_toast_layout_clean_finish_summary));
        } else {
            titleView.setText(context.getResources().getString(R.string.clean_icon_toast_layout_clean_no_ram2clean_title));
            summaryView.setText(context.getResources().getString(R.string.clean_icon_toast_layout_clean_no_ram2clean_summary));
        }
        // Runs after both branches, so the nothing-to-clean texts are revealed the same way as a
        // cleaned size.
        resultStub.setVisibility(View.VISIBLE);
    }
    
    @Override
    public void onAttached() {
        super.onAttached();
        if (handler != null) handler.removeCallbacksAndMessages(null);
    }
}
