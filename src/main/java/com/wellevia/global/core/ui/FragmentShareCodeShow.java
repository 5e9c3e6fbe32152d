/*
 * Shows a share code made on the create screen: its text, its image loaded from the code's image
 * URL, and buttons to copy the code and save the image. onInitData reads the ShareCode from the
 * arguments before onInitView wires the header and actions, and initActionClick reads it without a
 * null check. The Glide callback stores the loaded bitmap in shareCodeBitmap. The save path later
 * hands that bitmap to ShareCodeImageUtil together with the code text, and until the image has
 * arrived, saving does nothing. Below Android Q a storage-permission request comes before saving.
 */
package com.wellevia.global.core.ui;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.base.utils.ToastUtil2;
import com.wellevia.global.core.bean.ShareCode;
import com.wellevia.global.core.moudle.permission.PermissionUtil;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;
import com.wellevia.global.core.utils.ShareCodeImageUtil;

import java.util.LinkedHashMap;
import java.util.List;

public class FragmentShareCodeShow extends BaseLanguageFragment {
    private static final String TAG = "---FragmentShareCodeShow---";

    @ViewMapping(str_ID = "global_share_show_header", type = "id")
    SdkHeadTitleView mHeaderView;

    @ViewMapping(str_ID = "global_share_show_img", type = "id")
    ImageView mShowImg;

    @ViewMapping(str_ID = "global_share_show_code", type = "id")
    TextView mShowCode;

    @ViewMapping(str_ID = "global_share_copy_code", type = "id")
    Button mCopyCode;

    @ViewMapping(str_ID = "global_share_save_img", type = "id")
    Button mSaveImg;

    /**
     * Set only when Glide delivers the image; while it is null, saveShareQr returns without saving
     * or showing a toast.
     */
    private Bitmap shareCodeBitmap;
    /**
     * Argument key under which FragmentShareCodeCreate stores the created ShareCode.
     */
    public static final String SHARE_CODE_OBJ = "SHARE_CODE_OBJ";
    /**
     * Stays null if the fragment has no arguments; initActionClick calls methods on it directly,
     * so the fragment must be opened with the ShareCode argument.
     */
    private ShareCode mShareCodeObj;

    private void initActionClick() {
        mShowCode.setText(mShareCodeObj.getShareCode());
        // The image is loaded as a Bitmap, not a Drawable, so the same object can be shown here
        // and later passed to the image composer when saving.
        Glide.with(mActivity).asBitmap().load(mShareCodeObj.getImageUrl())
            .into(new CustomTarget<Bitmap>() {

                @Override
                public void onResourceReady(@NonNull Bitmap resource,
                    @Nullable Transition<? super Bitmap> transition) {
                    mShowImg.setImageBitmap(resource);
                    shareCodeBitmap = resource;
                }

                // Nothing is done when the load is cleared, so shareCodeBitmap keeps the last
                // delivered bitmap.
                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {

                }
            });

        mCopyCode.setOnClickListener(
            new SafeOnClickListener(mActivity) {

                @Override
                public void onSafeClick(View v) {
                    ClipboardManager clipboardManager =
                        (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                    // Copies the text currently shown in mShowCode, which initActionClick set to
                    // the share code, under the label "share_code".
                    ClipData clipData = ClipData.newPlainText("share_code", mShowCode.getText());
                    // getSystemService can return null; in that case the copy is skipped without
                    // any message.
                    if (clipboardManager != null) {
                        clipboardManager.setPrimaryClip(clipData);
                    }
                }
            });

        mSaveImg.setOnClickListener(
            new SafeOnClickListener(mActivity) {

                @Override
                public void onSafeClick(View v) {
                    saveShareQrWithPermissionCheck();
                }
            });
    }

    /**
     * The back action is left empty, so the only way out from the header is the right-side close
     * action.
     */
    private void initTitleView() {
        mHeaderView.setTitleText(
            ResourceHelper.getString(mActivity, "global_lib_share_show_title"));
        mHeaderView.setRightVisibility(View.VISIBLE);
        mHeaderView.setClickHeadListener(
            new SdkHeadTitleView.ClickHeadListener() {

                @Override
                public void clickNavBack() {
                }

                @Override
                public void clickNavClose() {
                    // Before going back, two boolean flags are set in the previous bundle for the
                    // screen being returned to.
                    Bundle bundle = getPreviousBundle();
                    bundle.putBoolean("user_center_need_refresh", true);
                    bundle.putBoolean("isExitShareCode", true);
                    goBack(bundle);
                }
            });
    }

    private void saveShareQr() {
        if (shareCodeBitmap != null) {
            // composeShareCodeImage receives both the code text and the loaded bitmap, and its
            // boolean result picks the success or failure toast.
            boolean isSuccess =
                ShareCodeImageUtil.composeShareCodeImage(mActivity, mShareCodeObj.getShareCode(),
                    shareCodeBitmap);
            ToastUtil2.show(isSuccess ? ResourceHelper.getString(mActivity,
                "global_lib_share_code_save_success") : ResourceHelper.getString(mActivity,
                "global_lib_share_code_save_fail"));
        }
    }

    private void saveShareQrWithPermissionCheck() {
        // Below Android 10 (Q), writing to shared storage needs WRITE_EXTERNAL_STORAGE, so a
        // request runs first; from Q on, saving starts immediately.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // The LinkedHashMap keeps insertion order and maps each permission to the title shown
            // for it; here it holds one entry.
            LinkedHashMap<String, String> permissionMap = new LinkedHashMap<>();
            permissionMap.put(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                ResourceHelper.getString(mActivity, "global_lib_share_code_save_title"));
            // Three localized texts, passed in this order to PermissionUtil: the request
            // explanation, the retry text and the denied text.
            String[] resources = new String[] {
                ResourceHelper.getString(mActivity, "global_lib_share_code_save_permission"),
                ResourceHelper.getString(mActivity, "global_lib_share_code_save_permission_retry"),
                ResourceHelper.getString(mActivity, "global_lib_share_code_save_permission_denied") };
            PermissionUtil.enqueueRequest(mActivity, true, resources, permissionMap,
                new PermissionUtil.PermissionResultCallback() {

                    @Override
                    public void onPermissionResult(List<String> granted, List<String> denied,
                        List<String> foreverDenied) {
                        // Only one permission is requested, so any granted entry means storage
                        // access was granted; on denial nothing is saved and no toast is shown
                        // here.
                        if (granted.size() > 0) {
                            saveShareQr();
                        }
                    }
                });
        } else {
            saveShareQr();
        }
    }

    @Override
    protected String getLayoutId() {
        return "global_fragment_share_show";
    }

    @Override
    protected void onInitData() {
        // With no arguments mShareCodeObj stays null.
        if (getArguments() != null) {
            mShareCodeObj = getArguments().getParcelable(SHARE_CODE_OBJ);
        }
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        staticResUpdate(mActivity.findViewById(ResourceHelper.getResId(mActivity, "textView9")),
            "global_lib_share_code");
        staticResUpdate(mActivity.findViewById(ResourceHelper.getResId(mActivity, "textView11")),
            "global_lib_share_img");
        staticResUpdate(mCopyCode, "global_lib_share_copy");
        staticResUpdate(mSaveImg, "global_lib_share_save");

        // The header is set up first, then the code text, the image load and the two button
        // listeners.
        initTitleView();
        initActionClick();
    }

    /**
     * Nothing is refreshed here; the texts are set once through staticResUpdate in onInitView.
     */
    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }

}
