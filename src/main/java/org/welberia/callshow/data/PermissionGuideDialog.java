/*
 * Shows a centered, full-width dialog with the app's icon and name, a guide button and a close
 * button. If module "FM_265" already has the items from CallShowHelper.getMd20List agreed, the
 * guide button applies the policy at once. Otherwise it opens the data guide with source
 * "popup_dialog". Any click then tells the listener before dismissing, and touches outside do not
 * cancel it.
 */
package org.welberia.callshow.data;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.welberia.callshow.R;
import org.welberia.callshow.CallShow;
import org.welberia.callshow.util.AppInfoUtils;

public class PermissionGuideDialog extends Dialog implements View.OnClickListener {

    private TextView guideButton;
    private ImageView closeButton;
    private ImageView appIconView;
    private TextView appNameView;
    private DismissListener listener;
    private Context context;

    public PermissionGuideDialog(@NonNull Context context) {
        // Uses the call_show_dialog style by default.
        this(context, R.style.call_show_dialog);
    }

    public PermissionGuideDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        initView();
    }

    private void initView() {
        // The content is set before initData so its findViewById calls find the layout's views.
        setContentView(R.layout.call_show_g_permission_guide);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        initData();
        setCanceledOnTouchOutside(false);
    }

    private void initData() {
        guideButton = findViewById(R.id.call_show_guide_button);
        closeButton = findViewById(R.id.call_show_close_guide);
        appNameView = findViewById(R.id.call_show_app_name);
        appIconView = findViewById(R.id.call_show_app_icon);
        appIconView.setImageDrawable(AppInfoUtils.getAppIcon(context));
        appNameView.setText(AppInfoUtils.getAppName(context));
        guideButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.call_show_guide_button) {
            // checkAgreedItems decides between applying the policy directly and asking for consent
            // through the data guide.
            boolean checked = CallShowHelper.checkAgreedItems(context, "FM_265", CallShowHelper.getMd20List());
            if (checked) {
                // agree all
                CallShow.applyPolicy(context, true);
            } else {
                CallShowHelper.showDataGuide(context, "popup_dialog");
            }
        } else if (id == R.id.call_show_close_guide) {
            // 关闭按钮只需关闭弹窗
        }
        // Runs for every click, so the listener hears of the dismissal before dismiss itself; the
        // hosting activity uses it to finish.
        if (null != listener) {
            listener.onDismiss();
        }
        dismiss();
    }

    public void setListener(DismissListener listener) {
        this.listener = listener;
    }

    public interface DismissListener {
        void onDismiss();
    }
}
