/*
 * Runs the CD-key activation screen. It reads the account and any earlier error from the launching
 * intent, then shows either the key input or an error panel with a retry button. It checks
 * activation status or submits a typed key through AccountApi, and reports each step through
 * CdkRecord. Results go to a static ActivateCodeCallback set through setCallback: finish when
 * activation succeeds or is not required, cancel on back or close. The verified flag decides
 * whether Retry resubmits the key or repeats the status query.
 */
package com.wellevia.global.core.cdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.base.utils.ToastUtil2;
import com.wellevia.global.core.bean.ActivateCodeKg;
import com.wellevia.global.core.bean.ActivateCodeResultBean;
import com.wellevia.global.core.cdk.record.CdkRecord;
import com.wellevia.global.core.net.AccountApi;
import com.wellevia.global.core.net.observer.base.GameObserver;
import com.wellevia.global.core.ui.base.BaseLanguageActivity;

public class ActivateCodeActivity extends BaseLanguageActivity {

    private SdkHeadTitleView headView;
    private Group errorGroup;
    private TextView errorText;
    private Button retryButton;

    private Group inputGroup;
    private Button confirmButton;
    private EditText codeInput;
    private String uid;
    private String token;
    private String serverId;
    private String errorMsg;
    private int errorCode;
    /**
     * Set to true only after the status query succeeds; until then Retry re-runs that query
     * instead of submitting a key.
     */
    private boolean verified;

    public interface ActivateCodeCallback {
        void finish();

        void cancel();

    }

    @Override
    public void onBackPressed() {
        // Back still closes the screen when no callback is set; the callback only adds the cancel
        // notification.
        if (callback != null) {
            callback.cancel();
        }
        super.onBackPressed();
    }

    @Override
    protected void onInitData(Intent intent) {
        uid = intent.getStringExtra("uid");
        token = intent.getStringExtra("token");
        serverId = intent.getStringExtra("serverId");
        // Defaults to -1, the same value treated as a timeout, so an intent with an error message
        // but no code shows the timeout text.
        errorCode = intent.getIntExtra("errorCode", -1);
        errorMsg = intent.getStringExtra("errorMsg");

    }

    @Override
    protected void onInitViews() {
        setContentView(ResourceHelper.getLayout(mContext, "global_cdk_activate"));
        bindViews();
        initHeaderAndListeners();
    }

    /**
     * query activate key state
     */
    private void queryActivateState() {
        AccountApi.activateCodeKg(mContext, uid, token, serverId, true, new GameObserver<ActivateCodeKg>(mContext) {

            @Override
            protected void onSuccess(ActivateCodeKg data) {
                verified = true;
                // A kg value of 1 keeps the user on the input panel; any other value counts as no
                // key needed and finishes through the callback.
                if (data.getKg() == 1) {
                    showInputState();
                } else {
                    if (callback != null) {
                        callback.finish();
                        finishSelf();
                    }
                }
            }

            @Override
            protected void onError(int code, String desc) {
                // showError switches panels and logs the retry-view event; the branches below then
                // set the message it shows.
                showError(code, desc);
                // -1 means the request timed out
                if (code == -1) {
                    errorText.setText(ResourceHelper.getString(mContext, "global_cdk_timeout"));
                    ToastUtil2.show(ResourceHelper.getString(mContext, "global_cdk_timeout"));
                } else {
                    // Shows the description with the code in parentheses, e.g. desc "Invalid" and
                    // code 1003 give "Invalid(1003)".
                    errorText.setText(String.format("%s(%s)", desc, code));
                }
            }

            @Override
            protected String setTag() {
                // The activity's own toString serves as the request tag, which ties the request to
                // this instance.
                return mContext.toString();
            }
        });
    }

    private void initHeaderAndListeners() {
        // The back arrow is hidden, so the close button is the only header exit; clickNavBack is
        // left empty.
        headView.setLeftVisibility(View.GONE);
        headView.setRightVisibility(View.VISIBLE);
        headView.setTitleText(ResourceHelper.getString(mContext, "global_cdk_title"));
        headView.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            @Override
            public void clickNavBack() {
                // nothing
            }

            @Override
            public void clickNavClose() {
                CdkRecord.getInstance().reportCloseClick(mContext);
                if (callback != null) {
                    callback.cancel();
                    finishSelf();
                }
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CdkRecord.getInstance().reportSubmitClick(mContext);
                submitCode();
            }
        });

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CdkRecord.getInstance().reportRetryClick(mContext);
                // After a successful status query, a retry means resubmitting the key still in the
                // input; otherwise the status check runs again.
                if (verified) {
                    submitCode();
                } else {
                    queryActivateState();
                }
            }
        });
    }

    /**
     * Bind widget
     */
    private void bindViews() {
        headView = (SdkHeadTitleView) findViewById(ResourceHelper.getId(mContext, "global_cdk_header"));
        errorGroup = (Group) findViewById(ResourceHelper.getId(mContext, "global_cdk_error"));
        errorText = (TextView) findViewById(ResourceHelper.getId(mContext, "global_cdk_error_msg"));
        retryButton = (Button) findViewById(ResourceHelper.getId(mContext, "global_cdk_timeout_retry"));
        inputGroup = (Group) findViewById(ResourceHelper.getId(mContext, "global_cdk_input"));
        confirmButton = (Button) findViewById(ResourceHelper.getId(mContext, "global_cdk_input_confirm"));
        codeInput = (EditText) findViewById(ResourceHelper.getId(mContext, "global_cdk_input_edit"));

        // With no error message the input panel opens straight away; otherwise the error panel
        // shows the message passed in by the launcher. This relies on onInitData having filled
        // errorMsg and errorCode.
        if (TextUtils.isEmpty(errorMsg)) {
            showInputState();
        } else {
            if (errorCode == -1) {
                errorText.setText(ResourceHelper.getString(mContext, "global_cdk_timeout"));
            } else {
                errorText.setText(String.format("%s(%s)", errorMsg, errorCode));
            }
            showError(errorCode,errorMsg);
        }

        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable edit) {
                // Confirm is enabled only while the field has text. Clearing it, as submitCode's
                // error path does, disables it again.
                boolean enable = !TextUtils.isEmpty(codeInput.getText().toString());
                confirmButton.setEnabled(enable);
            }
        });
    }

    private void showInputState() {
        // Logs the open-view event every time the input panel is shown, including after each
        // failed submit.
        CdkRecord.getInstance().reportOpenView(mContext);
        errorGroup.setVisibility(View.GONE);
        inputGroup.setVisibility(View.VISIBLE);
    }

    private void submitCode() {
        // The key is sent exactly as typed, without trimming.
        String cdKey = codeInput.getText().toString();
        AccountApi.activateCode(mContext, uid, token, cdKey, false, new GameObserver<ActivateCodeResultBean>(mContext) {
            @Override
            protected void onSuccess(ActivateCodeResultBean data) {
                if (callback != null) {
                    callback.finish();
                    ToastUtil2.show(data.getSuccessMessage());
                    // cdKey is captured from the enclosing method, so the reported key is the one
                    // actually submitted.
                    CdkRecord.getInstance().reportVerifySuccess(mContext, uid, cdKey);
                    finishSelf();
                }
            }

            @Override
            protected void onError(int code, String desc) {
                showInputState();
                // Clearing the field after a failure also disables the confirm button through the
                // text watcher.
                codeInput.setText("");
                // Timeouts only show a toast; the verify-fail event is reported only for errors
                // with other codes.
                if (code == -1) {
                    ToastUtil2.show(ResourceHelper.getString(mContext, "global_cdk_timeout"));
                } else {
                    ToastUtil2.show(String.format("%s(%s)", desc, code));
                    CdkRecord.getInstance().reportVerifyFail(mContext, uid, cdKey, desc);
                }
            }

            @Override
            protected String setTag() {
                return mContext.toString();
            }
        });
    }

    /**
     * The extra keys must match the ones onInitData reads; errorMsg selects the opening panel and
     * errorCode its text.
     */
    public static Intent createIntent(Activity context, String uid, String token, String serverId, int errorCode, String errorMsg) {
        Intent intent = new Intent(context, ActivateCodeActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("token", token);
        intent.putExtra("serverId", serverId);
        intent.putExtra("errorCode", errorCode);
        intent.putExtra("errorMsg", errorMsg);
        return intent;
    }


    /**
     * Static, so it is shared by all instances and persists beyond any single activity; each
     * setCallback call replaces the previous one.
     */
    private static ActivateCodeCallback callback;

    public static void setCallback(ActivateCodeCallback back) {
        callback = back;
    }

    private void showError(int code, String desc) {
        // Reports the retry-view event with the same "desc(code)" format used in the error text,
        // then shows only the error panel.
        CdkRecord.getInstance().reportRetryView(mContext, String.format("%s(%s)", desc, code));
        errorGroup.setVisibility(View.VISIBLE);
        inputGroup.setVisibility(View.GONE);
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {
    }
}
