/*
 * Confirmation screen that makes the user type OK before an account action runs. An argument flag
 * read in onInitData chooses between deleting the current account and replacing it with a new
 * guest account. The same flag picks the title and button texts and decides whether analytics
 * events are recorded, which happens only in the create-guest mode. A text watcher enables or
 * greys out the confirm button as the input changes, and a click runs deleteAccount or goNewGuest,
 * each of which closes the screen only on a successful server reply.
 */
package com.tortatix.pwrdsdk_lib.ui;

import sdk.base.core.res.ResourceUtil;
import sdk.base.core.util.ColorUtil;
import sdk.base.core.util.Logger;
import sdk.base.core.util.PreferenceUtil;
import sdk.base.core.util.ToastUtil;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tortatix.pwrdsdk_base.annotaion.ViewMapping;
import com.tortatix.pwrdsdk_lib.bean.LoginBean;
import com.tortatix.pwrdsdk_lib.bean.UserInfo;
import com.tortatix.pwrdsdk_lib.db.DbManager;
import com.tortatix.pwrdsdk_lib.login.LoginSaver;
import com.tortatix.pwrdsdk_lib.manager.SdkManager;
import com.tortatix.pwrdsdk_lib.moudle.record.RecordManager;
import com.tortatix.pwrdsdk_lib.net.AccountApi;
import com.tortatix.pwrdsdk_lib.net.http.callback.LoginCallback;
import com.tortatix.pwrdsdk_lib.ui.base.BaseLanguageFragment;
import com.tortatix.pwrdsdk_lib.utils.DeviceUtils2;

public class FragmentEnsure extends BaseLanguageFragment {

	/**
	 * Argument key. True selects delete mode, while missing arguments or a missing key leave the
	 * create-guest mode.
	 */
	public static final String FRAGMENT_FROM_DELETE = "fragment_from_delete";
	/**
	 * The word the user must type. It is compared after trimming and ignoring case, so " ok "
	 * counts and "okay" does not.
	 */
	public static final String OK = "OK";

	@ViewMapping(str_ID = "global_create_title",type = "id")
	private TextView mCreateTitle;
	
	@ViewMapping(str_ID = "global_create_cancel",type = "id")
	private Button mCancelView;
	
	@ViewMapping(str_ID = "global_create_input",type = "id")
	private EditText mInputView;
	
	@ViewMapping(str_ID = "global_create_ensure",type = "id")
	private Button mEnsureView;

	/**
	 * Read once in onInitData, before the views are set up, so initResourcesView and the click
	 * handlers all see the same mode.
	 */
	private boolean isDelete = false;

	private static final String TAG = "---FragmentEnsure---";
	
	@Override
	protected void onInitData() {
		if (getArguments() != null){
			isDelete = getArguments().getBoolean(FRAGMENT_FROM_DELETE, false);
		}
	}

	@Override
	protected void onInitView() {
		setViews();
	}

	@Override
	protected String getLayoutId() {
		return "global_fragment_create_ensure_view";
	}
	
	@Override
	protected void refreshViewForLanguageChanged(Context context) {
		initResourcesView(context);
	}
	
	/**
	 * 显示界面
	 * */
	private void initResourcesView(Context context){
		// Texts are chosen by mode. This runs at setup with mActivity and again with the new
		// context whenever the language changes.
		if (isDelete){
			mCreateTitle.setText(ResourceUtil.getString(context, "global_lib_delete_tip_text"));
			mEnsureView.setText(ResourceUtil.getString(context, "global_lib_delete"));
		}else {
			mCreateTitle.setText(ResourceUtil.getString(context, "global_lib_create_title"));
			mEnsureView.setText(ResourceUtil.getString(context, "global_lib_create_ensure"));
		}
		
		mCancelView.setText(ResourceUtil.getString(context, "global_lib_create_cancel"));
		mInputView.setHint(ResourceUtil.getString(context, "global_lib_create_input_hint"));
	}

	private void setViews() {

		initResourcesView(mActivity);
		
		mCancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onClickCancelView();
			}
		});

		mEnsureView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onClickEnsureView();
			}
		});
		// This must come after setOnClickListener, which on Android makes the view clickable
		// again. The button stays inert until the watcher sees OK.
		mEnsureView.setClickable(false);
		mInputView.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Logger.debug(TAG + "onTextChanged : " + s);
			}

			@Override
			public void afterTextChanged(Editable s) {
				Logger.debug(TAG + "afterTextChanged : " + s.toString());
				// For example, "Ok " trims to "Ok", which equals OK ignoring case, so the button
				// is enabled. Any other text, including an emptied field, disables it again.
				if (OK.equalsIgnoreCase(s.toString().trim())){
					showCanClickView();
				}else{
					showCannotClickView();
				}
			}
		});

		// Create mode records the screen-shown event as status 0.
		if (!isDelete){
			recordEvent(0,null);
		}
	}

	private void showCanClickView() {
		mEnsureView.setClickable(true);
		mEnsureView.setBackground(ColorUtil.getDrawable(mActivity, ResourceUtil.getDrawableId(mActivity, "global_lib_red_selector")));
		mEnsureView.setTextColor(ColorUtil.getColor(mActivity, ResourceUtil.getColorId(mActivity, "global_lib_primary_white")));
	}

	private void showCannotClickView() {
		// Turning clickable off stops taps, and the grey background and text colour make the
		// disabled state visible.
		mEnsureView.setClickable(false);
		mEnsureView.setBackground(ColorUtil.getDrawable(mActivity, ResourceUtil.getDrawableId(mActivity, "global_lib_grey_stroke_bg")));
		mEnsureView.setTextColor(ColorUtil.getColor(mActivity, ResourceUtil.getColorId(mActivity, "global_lib_token_bg_color")));
	}

	private void onClickCancelView(){
		// In create mode, a cancel counts as status 2 before the screen goes back.
		if (!isDelete){
			recordEvent(2,null);
		}
		onBackPressed();
	}

	private void onClickEnsureView(){
		if (isDelete){
			deleteAccount();
		}else{
			goNewGuest();
		}
	}

	/**
	 * Asks the server to delete the current account, sending the device id along with the uid and
	 * token. It does nothing without a signed-in user. Code -1 shows a prompt toast; other errors
	 * are only logged.
	 */
	private void deleteAccount() {
		final UserInfo userInfo = SdkManager.getInstance().getUserInfo();
		if (userInfo == null){
			return;
		}
		AccountApi.deleteUser(mActivity, userInfo.getUid(), userInfo.getToken(),
				DeviceUtils2.getDeviceId(mActivity),
				new LoginCallback<Object>(mActivity) {

					@Override
					protected String setTag() {
						return FragmentEnsure.this.toString();
					}

					@Override 
					protected void onError(int code, String errorMsg) {
						Logger.error("---UIObserver---    code : " + code + " errorMsg : " + errorMsg);
						if(code == -1){
							ToastUtil.show(ResourceUtil.getString(mActivity,"global_lib_warm_prompt_hint"));
						}
					}

					@Override
					protected void onSuccess(Object o) {
						Logger.debug("---UIObserver---   delete user success");
						// On success the local state is cleared in order: a preference flag is
						// set, the stored user row is removed by uid, and clearUserInfo runs. Only
						// then is the logout listener, if any, told with reason delete_user, and
						// the screen finishes.
						PreferenceUtil.put("preference_param_show_login_token", true);
						DbManager.getInstance().deleteUser(userInfo.getUid());
						SdkManager.getInstance().clearUserInfo();
						if (SdkManager.getInstance().getLogoutListener() != null) {
							SdkManager.getInstance().getLogoutListener().onLogoutSuccess("delete_user");
						}
						finishSelf();
					}
				});
	}

	/**
	 * Asks the server for a new guest account for the current user. It needs a signed-in user with
	 * a non-empty token and otherwise returns with no request and no message. Success records
	 * status 1 as "success", stores the returned login through LoginSaver and closes the screen;
	 * failure records status 1 as "failed" and toasts only for code -1.
	 */
	private void goNewGuest(){
		if (SdkManager.getInstance().getUserInfo() == null){return;}
		String uid = SdkManager.getInstance().getUserInfo().getUid();
		String token = SdkManager.getInstance().getUserInfo().getToken();
		if (TextUtils.isEmpty(token)){
			return;
		}
		AccountApi.createNewGuest(mActivity, token, uid,new LoginCallback<LoginBean>(mActivity) {
			@Override
			protected String setTag() {
				return FragmentEnsure.this.toString();
			}

			@Override
			protected void onError(int code, String errorMsg) {
				recordEvent(1,"failed");
				Logger.error("---UIObserver---   newGuest onError : " + errorMsg);
				if(code == -1){
					ToastUtil.show(ResourceUtil.getString(mActivity,"global_lib_net_error_hint"));
				}
			}
			
			@Override
			protected void onSuccess(LoginBean loginBean) {
				recordEvent(1,"success");
				Logger.debug("---UIObserver---   newGuest onSuccess : " + loginBean.toString());
				LoginSaver.saveLoginInfo(mActivity, loginBean);
				finishSelf();
			}
		});
	}

	/**
	 * Maps a status to an event: 0 is screen shown, 1 is the create result with isSuccess as its
	 * outcome, and 2 is cancelled. isSuccess is read only for status 1. Nothing is recorded
	 * without a signed-in user, and an unknown status is only logged.
	 */
	private void recordEvent(int status, String isSuccess) {
		if (SdkManager.getInstance().getUserInfo() == null){return;}
		switch (status){
			case 0:
				RecordManager.getInstance().recordCreateAccountShow("ge", SdkManager.getInstance().getUserInfo().getUid());
				break;
			case 1:
				RecordManager.getInstance().recordCreateAccountResult("ge", SdkManager.getInstance().getUserInfo().getUid(), isSuccess);
				break;
			case 2:
				RecordManager.getInstance().recordCreateAccountCancel("ge", SdkManager.getInstance().getUserInfo().getUid());
				break;
			default:
				Logger.error(TAG + "recordEvent type is error");
		}
	}

}
