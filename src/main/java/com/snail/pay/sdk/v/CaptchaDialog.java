/*
 * Shows a dialog asking the user to type the text of a captcha image, and reports the answer
 * through OnDialogCallbackListener. The constructor shows a progress indicator, builds the dialog,
 * then at once requests a captcha image from PayService under a fresh random UUID. The dialog
 * appears only if the response says a captcha is needed; otherwise it is dismissed straight away.
 * Tapping the image requests a new one, and the pay button stores the trimmed input and calls
 * dismiss, which passes the value and its UUID to the callback. The back button only closes the
 * dialog, so it makes no callback.
 */
package com.snail.pay.sdk.v;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.snail.pay.sdk.core.PayService;
import com.snail.pay.sdk.core.entry.Captcha;
import com.snail.pay.sdk.core.session.CaptchaSession;
import com.snail.pay.sdk.core.util.SnailPayUtil;
import com.snail.sdk.core.listener.OnFinishListener;
import com.snail.sdk.core.util.AlertUtil;
import com.snail.sdk.core.util.LogUtil;
import com.snail.sdk.core.util.ResUtil;

import java.util.UUID;

/**
 * 验证码
 */
public class CaptchaDialog implements View.OnClickListener {

    private static String TAG = "SNAILSDK_CaptchaDialog";

    private EditText captchaInput;
    private ImageButton captchaBtn;
    private Button payBtn;
    private Dialog dialog;
    private View backBtn;
    private PayService payService;
    /**
     * Passed unchanged into every CaptchaSession request.
     */
    private int hostType = 0;
    private OnDialogCallbackListener callbackListener;
    /**
     * UUID of the most recent captcha request; replaced on each refresh so that a submitted answer
     * is paired with the last image requested.
     */
    private String uuid;
    /**
     * Set only by the pay button after a non-empty check; it stays null until then.
     */
    private String captchaValue;
    private Context context;

    public CaptchaDialog(Context context, PayService payService, int hostType, OnDialogCallbackListener callbackListener) {
        // The indicator stays up while the first captcha request runs; dismiss or the dismiss
        // listener hides it.
        AlertUtil.showProgress(context, "正在校验参数...");
        this.payService = payService;
        this.hostType = hostType;
        this.callbackListener = callbackListener;
        this.context = context;
        if (null == dialog) {
            dialog = new Dialog(context, ResUtil.getStyleId("snailpay_dialog_style"));
            View view = LayoutInflater.from(context).inflate(ResUtil.getLayoutId("snailpay_captcha_dialog_activity"), null);
            dialog.setCanceledOnTouchOutside(false);
            // 根据屏幕方向计算对话框宽度
            int dialog_width = context.getResources().getDisplayMetrics().widthPixels;
            int oriention = context.getResources().getConfiguration().orientation;
            // Example: on a screen 1080 pixels wide the dialog is 540 wide in landscape and 980 in
            // portrait.
            if (oriention == Configuration.ORIENTATION_LANDSCAPE) {
                dialog_width /= 2;
            } else {
                dialog_width -= 100;
            }
            dialog.setContentView(view, new ViewGroup.LayoutParams(dialog_width, ViewGroup.LayoutParams.WRAP_CONTENT));
            // title
            TextView textTitle = (TextView) view.findViewById(ResUtil.getViewId("snailpay_title_text"));
            textTitle.setText("输入验证码");
            View title_layout = view.findViewById(ResUtil.getViewId("snailpay_title_layout"));
            title_layout.setVisibility(View.GONE);
            backBtn = view.findViewById(ResUtil.getViewId("snailpay_title_button_back"));
            backBtn.setOnClickListener(this);

            captchaInput = (EditText) view.findViewById(ResUtil.getViewId("snailpay_input_captcha"));
            captchaBtn = (ImageButton) view.findViewById(ResUtil.getViewId("snailpay_image_captcha"));
            captchaBtn.setOnClickListener(this);
            payBtn = (Button) view.findViewById(ResUtil.getViewId("snailpay_pay_button"));
            payBtn.setText("验证");
            payBtn.setOnClickListener(this);

            // Closing the dialog by any route, including the back button, hides the progress
            // indicator.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    AlertUtil.hideProgress();
                }
            });

        }
        // The dialog itself is shown only from the response handler, when the service says a
        // captcha is required.
        requestCaptcha();
    }

    public void show() {
        if (null != dialog) {
            dialog.show();
        }
    }

    /**
     * Always reports result 1, even with no answer entered; then both value and uuid are empty
     * strings. The progress is hidden here too: a dialog that was never shown fires no dismiss
     * listener.
     */
    public void dismiss() {
        AlertUtil.hideProgress();
        if (null != callbackListener) {
            // 已输入验证码时回传验证码及对应的uuid
            String resultValue = "";
            String resultUuid = "";
            if (!TextUtils.isEmpty(captchaValue)) {
                resultUuid = uuid;
                resultValue = captchaValue;
            }
            callbackListener.onCaptchaCallback(1, resultValue, resultUuid);
        }
        if (null != dialog) {
            dialog.dismiss();
        }
    }

    /**
     * Replaces the listener given to the constructor; with null, dismiss makes no callback.
     */
    public void setDialogCallbackListener(OnDialogCallbackListener callbackListener) {
        this.callbackListener = callbackListener;
    }

    @Override
    public void onClick(View v) {
        // View.equals is identity here, so clicks are matched to the exact views found in the
        // constructor.
        if (v.equals(captchaBtn)) {
            // 刷新验证码
            requestCaptcha();
        } else if (v.equals(backBtn)) {
            if (null != dialog) {
                dialog.dismiss();
            }
        } else if (v.equals(payBtn)) {
            // 校验并关闭
            String input = captchaInput.getText().toString().trim();
            if (TextUtils.isEmpty(input)) {
                SnailPayUtil.showToast("验证码未输入");
                return;
            }
            // Must be stored before dismiss, which reads it to decide whether to send the value
            // and uuid.
            captchaValue = input;
            dismiss();
        }
    }

    private void requestCaptcha() {
        // The final copy is captured by the response handler, so the returned Captcha is tagged
        // with the UUID it was requested under even if a later refresh has replaced the uuid
        // field.
        final String uid = UUID.randomUUID().toString();
        uuid = uid;
        payService.getRequest(context, new CaptchaSession(hostType, uuid, false, new OnFinishListener<Captcha>() {
            @Override
            public void notifyUIRefresh(Captcha entry) {
                LogUtil.i(TAG, "获取验证码成功-" + entry.getBitmap());
                entry.setUuid(uid);
                // Without a captcha requirement the caller is told at once through dismiss, with
                // empty value and uuid unless an answer was already stored.
                if (entry.isUseCaptcha()) {
                    if (null != captchaBtn) {
                        captchaBtn.setImageBitmap(entry.getBitmap());
                    }
                    if (null != captchaInput) {
                        // A new image clears any answer typed for the previous one.
                        captchaInput.setText("");
                    }
                    show();
                } else {
                    // 不需要验证码
                    dismiss();
                }
            }

            @Override
            public void notifyShowError(String message) {
                LogUtil.i(TAG, "获取验证码错误-" + message);
                // A failed request also ends in dismiss, so the caller gets result 1 with empty
                // strings rather than an error.
                dismiss();
            }
        }));
    }

    /**
     * The result argument is 1 in every callback this class makes.
     */
    public interface OnDialogCallbackListener {
        /**
         * 返回验证码回调
         *
         * @param result   结果码
         * @param captchaValue   验证码
         * @param uuid  uuid
         */
        void onCaptchaCallback(int result, String captchaValue, String uuid);
    }

}
