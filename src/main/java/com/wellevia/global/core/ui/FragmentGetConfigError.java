/*
 * Shows a retry screen when the SDK configuration could not be fetched. A retry tap, debounced
 * under the key "getConfigRetry", records the attempt, asks PlatformInitializer to fetch the
 * config again and hides the layout while waiting. When the fetch finishes and a config is now
 * present in the session, the session's ReTryCallback fires and this fragment closes. Otherwise
 * the layout is shown again for another try. Back presses are ignored.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.utils.ClickUtil;
import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.platform.PlatformInitializer;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;

public class FragmentGetConfigError extends BaseLanguageFragment {

    public final static String TAG = "---FragmentGetConfigError---";

    @ViewMapping(str_ID = "global_get_config_btn", type = "id")
    TextView mRetry;

    @ViewMapping(str_ID = "global_get_config_error_layout", type = "id")
    View mRoot;


    @Override
    protected String getLayoutId() {
        return "global_fragment_get_config_error";
    }

    @Override
    protected void onInitData() {

    }

    @Override
    protected void onInitView() {
        super.onInitView();
        setViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Makes sure the layout is visible whenever the screen returns to the front.
        mRoot.setVisibility(View.VISIBLE);
    }

    private void setViews() {
        mRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that ClickUtil counts as continuous are dropped, so one burst of taps
                // starts only one fetch.
                if (ClickUtil.isContinuousClick("getConfigRetry")) {
                    LogUtils.debug(TAG + "getConfigReTry isContinuousClick");
                    return;
                }
                onClickRetry();
            }
        });
    }


    private void onClickRetry() {
        RecordManager.getInstance().recordGetConfigRetry();
        PlatformInitializer.fetchConfigFromNet(mActivity,
                new IGlobalSdkAPICallback.IInitCallback() {
                    @Override
                    public void finish() {
                        // Success is judged by whether the session now holds an init config, not
                        // by any value passed to finish.
                        if (SdkSessionManager.getInstance().getInitConfig() != null) {
                            if (SdkSessionManager.getInstance().getReTryCallback() != null) {
                                SdkSessionManager.getInstance().getReTryCallback()
                                        .onRetry();
                            }
                            finishSelf();
                        } else {
                            mRoot.setVisibility(View.VISIBLE);
                        }

                    }
                }, true);

        // The layout stays hidden until finish reports back.
        mRoot.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onBackPressed() {
        // Ignore back key
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }

    /**
     * Called after a retry has loaded the config, just before this fragment closes.
     */
    public interface ReTryCallback {
        public void onRetry();
    }

}
