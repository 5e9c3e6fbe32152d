package com.wellevia.global.core.platform;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.ui.BaseFragment;
import com.wellevia.global.base.update.config.AppConfigManager;
import com.wellevia.global.base.utils.DateUtils;
import com.wellevia.global.base.utils.JsonUtils;
import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.base.utils.PreferenceUtil;
import com.wellevia.global.base.utils.ToastUtil2;
import com.wellevia.global.core.bean.EventLogGetBean;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.bean.UserPrivacyResultBean;
import com.wellevia.global.core.db.AccountDbManager;
import com.wellevia.global.core.db.AccountInfo;
import com.wellevia.global.core.manager.JsonFileManager;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.net.AccountApi;
import com.wellevia.global.core.net.observer.base.GameObserver;
import com.wellevia.global.core.ui.ActivityLogin;
import com.wellevia.global.core.ui.FragmentAccountRecovery;
import com.wellevia.global.core.ui.FragmentAgreementMigration;
import com.wellevia.global.core.ui.FragmentAgreementRegister;
import com.wellevia.global.core.ui.FragmentBindHint;
import com.wellevia.global.core.ui.FragmentLogin;
import com.wellevia.global.core.ui.FragmentLoginToken;
import com.wellevia.global.core.ui.FragmentUpdateInfo;
import com.wellevia.global.core.ui.WebViewProxyActivity;
import com.wellevia.global.core.ui.view.GlobalAlertDialog;
import com.wellevia.global.core.utils.AlertDialogUtil;
import com.wellevia.global.core.utils.ConvertUtil;
import com.wellevia.global.core.utils.FileCacheUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Unified login exit flow calls.
 */
public class LoginFlowHelper {

	/**
	 * Starts the unified login exit flow.
	 * Order: account recovery -> guardian -> age rating -> owner migration -> platform migration ->
	 * user migration -> info update -> bind hint / set password -> complete login.
	 *
	 * @param activity           when fragment is null, jump to the login container using this activity
	 * @param fragment           when non-null, switch login fragments inside login activity
	 * @param loginBean          login result
	 * @param flowScene          scene of the flow
	 */
	public static void startLoginFlow(Activity activity, BaseFragment fragment, LoginBean loginBean, int flowScene) {
		// Every entry point goes through account recovery first, so a deleted account never
		// reaches the later prompts.
		checkAccountRecovery(activity, fragment, loginBean, flowScene);
	}

	/**
	 * Account recovery first (deleted accounts), then guardian, age, migration, etc.
	 */
	public static void checkAccountRecovery(Activity activity, BaseFragment fragment, LoginBean loginBean, int flowScene) {
		// Account recovery: processed before all other prompts
		if (loginBean.getClientDeleted() == 1) {
			// Recovery is terminal for this chain: nothing below runs, and the recovery screen
			// receives the whole login result to carry on from there.
			Bundle bundle = new Bundle();
			bundle.putParcelable("recovery_account_login_data", loginBean);
			bundle.putBoolean("recovery_account_from_ui", true);
			if (fragment != null) {
				fragment.switchFragment(FragmentAccountRecovery.class, bundle, 3);
			} else {
				activity.startActivity(ActivityLogin.getIntent(activity, FragmentAccountRecovery.class, bundle));
			}
		} else {
			// Each check either shows a screen and stops, or calls the next check; the order of
			// these calls is the order of the flow.
			checkGuardianBlock(activity, fragment, loginBean, flowScene);
		}
	}

	/**
	 * Guardian block handling.
	 */
	public static void checkGuardianBlock(Activity activity, BaseFragment fragment, LoginBean loginBean, int flowScene) {
		// A block message takes priority over a guardian URL; both branches end the flow and send
		// the user back to login instead of completing it.
		if (!TextUtils.isEmpty(loginBean.getGuardianBlockMsg())) {
			// Guardian block message: show dialog with message
			new GlobalAlertDialog.Builder(activity)
					.setMessage(loginBean.getGuardianBlockMsg())
					.setPositiveButton(ResourceHelper.getString(activity, "global_lib_alert_ok"), view -> {
						ToastUtil2.show(ResourceHelper.getString(activity, "global_lib_guardian_untreated"));
						// Login is not completed here; the user is returned to the saved-account
						// or login screen.
						checkSavedAccounts(activity, fragment);
					})
					.build()
					.show();
		} else if (!TextUtils.isEmpty(loginBean.getGuardianUrl())) {
			// Guardian URL: open guardian page and go back to login when it closes
			WebViewProxyActivity.openUrl(activity, loginBean.getGuardianUrl(),
					ResourceHelper.getString(activity, "global_lib_guardian_untreated"),
					true, new WebViewProxyActivity.IWebViewProxyCallback() {
						@Override
						public void onWebViewClose() {
							ToastUtil2.show(ResourceHelper.getString(activity, "global_lib_guardian_untreated"));
							// Closing the guardian page never resumes the flow; it restarts login
							// the same way as the block message.
							checkSavedAccounts(activity, fragment);
						}
					});
		} else {
			// Guardian handled, continue to age rating
			checkAgeAgreement(activity, fragment, loginBean, flowScene);
		}
	}

	/**
	 * Age-rating handling.
	 */
	public static void checkAgeAgreement(Activity activity, BaseFragment fragment, LoginBean loginBean, int flowScene) {
		// Any age agreement present hands off to the register agreement screen and stops the chain
		// here.
		if (loginBean.getUserPrivacyMap() != null && loginBean.getUserPrivacyMap().getAgeAgreement() != null) {
			Bundle bundle = new Bundle();
			bundle.putParcelable("agreement_login_data", loginBean);
			if (fragment != null) {
				fragment.switchFragment(FragmentAgreementRegister.class, bundle, 1);
			} else {
				activity.startActivity(ActivityLogin.getIntent(activity, FragmentAgreementRegister.class, bundle));
			}
		} else {
			checkOwnerMigration(activity, fragment, loginBean, flowScene);
		}
	}

	/**
	 * Owner migration agreement handling; auto-agreed agreements are reported and the flow continues.
	 */
	public static void checkOwnerMigration(Activity activity, BaseFragment fragment, LoginBean loginBean, int flowScene) {
		// A missing privacy map or missing owner migration entry skips straight to platform
		// migration.
		if (null == loginBean.getUserPrivacyMap() || null == loginBean.getUserPrivacyMap().getOwnerMigration()) {
			checkPlatformMigration(activity, fragment, loginBean, flowScene);
			return;
		}
		// The null check comes first because comparing a null Integer with 1 would unbox and
		// throw.
		if (loginBean.getUserPrivacyMap().getOwnerMigration().getAutoAgree() != null
				&& loginBean.getUserPrivacyMap().getOwnerMigration().getAutoAgree() == 1) {
			Map<String, String> params = new HashMap<>();
			params.put("type", "6");
			// The privacy update runs asynchronously and its result is only logged, so the flow
			// continues at once without waiting for the server.
			AccountApi.updatePrivacy(activity, loginBean.getUid(), loginBean.getToken(), loginBean.getTicket(), params,
					new GameObserver<UserPrivacyResultBean>(activity) {
						@Override
						protected String setTag() {
							return activity.toString();
						}

						@Override
						protected void onSuccess(UserPrivacyResultBean result) {
							LogUtils.debug("---GameObserver---userPrivacyRead success : " + result.toString());
						}

						@Override
						protected void onError(int code, String msg) {
							LogUtils.warn("---GameObserver---userPrivacyRead error : " + code + " : " + msg);
						}
					});
			// Platform migration runs right after the auto-agree request is sent, without waiting
			// for its response.
			checkPlatformMigration(activity, fragment, loginBean, flowScene);
		} else if (!TextUtils.isEmpty(loginBean.getUserPrivacyMap().getOwnerMigration().getContent())) {
			Bundle bundle = new Bundle();
			bundle.putParcelable("migration_agreement_login_data", loginBean);
			// Type "6" marks owner migration; the same screen is reused with "4" for platform and
			// "3" for user migration.
			bundle.putString("migration_agreement_type", "6");
			if (fragment != null) {
				fragment.switchFragment(FragmentAgreementMigration.class, bundle, 1);
			} else {
				activity.startActivity(ActivityLogin.getIntent(activity, FragmentAgreementMigration.class, bundle));
			}
		} else {
			checkPlatformMigration(activity, fragment, loginBean, flowScene);
		}
	}

	/**
	 * Platform migration agreement handling.
	 */
	public static void checkPlatformMigration(Activity activity, BaseFragment fragment, LoginBean loginBean, int flowScene) {
		// An entry with empty content counts as handled and the flow moves on.
		if (loginBean.getUserPrivacyMap() != null
				&& loginBean.getUserPrivacyMap().getPlatformMigration() != null
				&& !TextUtils.isEmpty(loginBean.getUserPrivacyMap().getPlatformMigration().getContent())) {
			Bundle bundle = new Bundle();
			bundle.putParcelable("migration_agreement_login_data", loginBean);
			bundle.putString("migration_agreement_type", "4");
			if (fragment != null) {
				fragment.switchFragment(FragmentAgreementMigration.class, bundle, 1);
			} else {
				activity.startActivity(ActivityLogin.getIntent(activity, FragmentAgreementMigration.class, bundle));
			}
		} else {
			// Platform migration agreement handled, continue to user migration agreement
			checkUserMigration(activity, fragment, loginBean, flowScene);
		}
	}

	/**
	 * User migration agreement handling.
	 */
	public static void checkUserMigration(Activity activity, BaseFragment fragment, LoginBean loginBean, int flowScene) {
		if (loginBean.getUserPrivacyMap() != null
				&& loginBean.getUserPrivacyMap().getUserMigration() != null
				&& !TextUtils.isEmpty(loginBean.getUserPrivacyMap().getUserMigration().getContent())) {
			Bundle bundle = new Bundle();
			bundle.putParcelable("migration_agreement_login_data", loginBean);
			bundle.putString("migration_agreement_type", "3");
			if (fragment != null) {
				fragment.switchFragment(FragmentAgreementMigration.class, bundle, 1);
			} else {
				activity.startActivity(ActivityLogin.getIntent(activity, FragmentAgreementMigration.class, bundle));
			}
		} else {
			// User migration agreement handled, continue to post-login info update
			checkUpdateInfo(activity, fragment, loginBean, flowScene);
		}
	}

	/**
	 * Post-login info update handling.
	 */
	public static void checkUpdateInfo(Activity activity, BaseFragment fragment, LoginBean loginBean, int flowScene) {
		// Only the value 1 triggers the update screen; any other value continues.
		if (loginBean.getUpdateActivityInfoType() == 1) {
			Bundle bundle = new Bundle();
			bundle.putParcelable("update_login_data", loginBean);
			if (fragment != null) {
				fragment.switchFragment(FragmentUpdateInfo.class, bundle, 1);
			} else {
				activity.startActivity(ActivityLogin.getIntent(activity, FragmentUpdateInfo.class, bundle));
			}
		} else {
			// Post-login info update handled, continue to bind hint
			checkBindHint(activity, fragment, loginBean, flowScene);
		}
	}

	/**
	 * Bind hint and password setup handling.
	 */
	public static void checkBindHint(Activity activity, BaseFragment fragment, LoginBean loginBean, int flowScene) {
		// The set-password dialog is used only for scenes 7 and 8. It replaces the bind hint check
		// entirely.
		if (((flowScene == 7) || (flowScene == 8))
				&& loginBean.getNeedSetPassword() == 1) {
			// Need to set password, show set password dialog and wait for user action
			AlertDialogUtil.showSetPwdDialog(activity, v -> {
				// Confirming the dialog completes login. The activity is finished only when there
				// is a fragment, meaning the login activity is showing.
				completeLogin(activity, loginBean);
				if (fragment != null && activity != null) {
					activity.finish();
				}
			});
		} else {
			// Determine whether to show the guest bind hint
			int guestBindPromptType = SdkSessionManager.getInstance().getGuestBindPromptType();
			boolean shouldShowHint = false;

			// The bind hint is considered only for login type 0, and only after the account is
			// older than the configured prompt interval in seconds.
			if (loginBean.getLoginType() == 0) {
				// Example: created 1000 s ago with a 600 s interval, the hint is eligible; with an
				// interval of 1000 it is not, because the comparison is strict.
				if (DateUtils.currentTimeSeconds() - loginBean.getCreateTime()
						> SdkSessionManager.getInstance().getGuestBindPromptSeconds()) {
					// A prompt type of 2 always shows the hint. Type 1 shows it only while
					// the stored preference is true, and the default is true. Any other type
					// never shows it.
					if (guestBindPromptType == 2) {
						shouldShowHint = true;
					} else if (guestBindPromptType == 1) {
						// Type 1 respects the stored "show bind hint" preference
						boolean isShowHint = PreferenceUtil.getBoolean(activity, "preference_param_show_bind_hint", true);
						if (isShowHint) {
							shouldShowHint = true;
						}
					}
				}
			}

			// The session and stored account are updated before the hint screen opens, and
			// completeLogin is not called here. The hint screen receives the count as its type.
			if (shouldShowHint) {
				SdkSessionManager.getInstance().setUserInfo(loginBean);
				AccountDbManager.getInstance().updateLogin(loginBean);
				SdkSessionManager.getInstance().setPrivacyAccepted(false);

				Bundle bundle = new Bundle();
				bundle.putParcelable("bind_hint_loginbean", loginBean);
				bundle.putInt("bind_hint_type", guestBindPromptType);
				activity.startActivity(ActivityLogin.getIntent(activity, FragmentBindHint.class, bundle));
				if (fragment != null) {
					// The current activity is finished only when the flow runs inside the login
					// activity.
					activity.finish();
				}
			} else {
				// Bind hint handled, continue to login completion flow
				if (fragment != null && activity != null) {
					// The activity finishes before completeLogin, yet completeLogin still uses it.
					// finishLogin casts it to Activity.
					activity.finish();
				}
				completeLogin(activity, loginBean);
			}
		}
	}

	/**
	 * Switch to guest: clear saved accounts, store the new guest account and notify logout.
	 */
	public static void switchToGuest(Context activity, LoginBean loginBean) {
		AccountDbManager db = AccountDbManager.getInstance();
		// All stored accounts are removed before the guest is inserted, so the new guest becomes
		// the only saved account.
		db.deleteAllAccounts();
		db.insertLogin(loginBean);
		SdkSessionManager.getInstance().setPrivacyAccepted(false);
		SdkSessionManager.getInstance().cleanForLogout();

		// Record new guest data for the switched account
		RecordManager.getRecorder().logFbRegistration(loginBean.getUid(), ConvertUtil.serverToRecord(loginBean.getLoginType()));
		RecordManager.getTracker().recordRegister(loginBean.getUid());
		RecordManager.getRecorder().logNewLogin(loginBean.getUid(), ConvertUtil.serverToRecord(loginBean.getLoginType()));

		if (SdkSessionManager.getInstance().getLogoutCallback() != null) {
			// Logout listeners are told about the switch with the reason "new_guest".
			SdkSessionManager.getInstance().getLogoutCallback().onLogoutSuccess("new_guest");
		}
	}

	/**
	 * Complete login: locally save account and finalize local setup.
	 */
	public static void completeLogin(Context activity, LoginBean loginBean) {
		// This cast requires the passed Context to be an Activity.
		RecordManager.getRecorder().setAnalyticsCollectionEnabled((Activity) activity, loginBean.getIsAdult() == 1);

		SdkSessionManager.getInstance().setUserInfo(loginBean);

		// Login type 13 clears every stored account before the latest-account query, so the query
		// then sees no prior account.
		if (loginBean.getLoginType() == 13) {
			AccountDbManager.getInstance().deleteAllAccounts();
		}

		AccountDbManager.getInstance().queryLatestAccount(new Observer<AccountInfo>() {
			@Override
			public void onSubscribe(Disposable d) {
				// Ignore
			}

			@Override
			public void onNext(AccountInfo accountInfo) {
				// An id of 0 means no previous account was stored, so there is no token to delete.
				// Token deletion runs asynchronously and is not awaited.
				if (accountInfo.getId() != 0) {
					deleteToken(activity.getApplicationContext(), accountInfo);
				}
			}

			@Override
			public void onError(Throwable e) {
				// Login is finished even if the query fails, so a database error never blocks
				// completion.
				finishLogin(activity, loginBean);
			}

			@Override
			public void onComplete() {
				finishLogin(activity, loginBean);
			}
		});
	}

	/**
	 * Save logged events to local file.
	 */
	private static void saveLoggedEvents(Context context, List<String> loggedEvents) {
		LogUtils.debug( "---LoginCallbackPlatform---updateLoggedEvents loggedEvents " + loggedEvents);
		JsonFileManager.getInstance().saveLoggedEvents(context, loggedEvents);
	}

	/**
	 * Sends the logged events to the server and records the events it returns as not yet logged.
	 */
	private static void reportUnLoggedEvents(Context context, String uid, String token, List<String> loggedEvents) {
		// A null list is sent as the JSON "[]".
		AccountApi.getEventLog(context, uid, token, loggedEvents == null ? "[]" : JsonUtils.toJson(loggedEvents), new GameObserver<EventLogGetBean>(context) {

			@Override
			protected String setTag() {
				return context.toString();
			}

			@Override
			protected void onSuccess(EventLogGetBean bean) {
				if (null != bean) {
					LogUtils.debug( "---GameObserver---onSuccess : " + bean);
					List<EventLogGetBean.UnLoggedEvent> eventsUnLogged = bean.getEventsUnLogged();
					if (eventsUnLogged != null && eventsUnLogged.size() > 0) {
						// The new list is seeded with the events already logged, so saving it
						// replaces the file with the full union rather than only the new events.
						List<String> allLoggedEvents = new ArrayList<>();
						if (loggedEvents != null && !loggedEvents.isEmpty()) {
							allLoggedEvents.addAll(loggedEvents);
						}
						for (EventLogGetBean.UnLoggedEvent unLoggedEvent : eventsUnLogged) {
							// Entries without an event name are neither tracked nor saved.
							if (unLoggedEvent != null && !TextUtils.isEmpty(unLoggedEvent.getEventName())) {
								RecordManager.getTracker().trackEvent(unLoggedEvent.getEventName(), unLoggedEvent.getEventValue());
								RecordManager.getRecorder().logCustomEvent(unLoggedEvent.getEventName(), unLoggedEvent.getEventValueForRecord());
								allLoggedEvents.add(unLoggedEvent.getEventName());
							}
						}
						// The file is rewritten only when the server returns events not yet
						// logged.
						saveLoggedEvents(context, allLoggedEvents);
					}
				}
			}

			@Override
			protected void onError(int code, String msg) {
				LogUtils.error("---GameObserver---onError " + code + " : " + msg);
			}
		});
	}

	/**
	 * Loads the locally logged events and reports them to the server.
	 */
	private static void uploadLoggedEvents(Context context, String uid, String token) {
		JsonFileManager.getInstance().loadLoggedEvents(context, new FileCacheUtil.FileCacheCallback<List<String>>() {
			@Override
			public void onSuccess(List<String> loggedEvents) {
				LogUtils.debug( "---LoginCallbackPlatform---loggedJson = " + loggedEvents);
				// An empty list is sent as null, which is then reported as "[]".
				if (loggedEvents != null && !loggedEvents.isEmpty()) {
					reportUnLoggedEvents(context, uid, token, loggedEvents);
				} else {
					reportUnLoggedEvents(context, uid, token, null);
				}
			}

			@Override
			public void onFail(Throwable throwable) {
				LogUtils.debug( "---LoginCallbackPlatform---", throwable);
				// A failure to read the file still reports, treating the logged events as none.
				reportUnLoggedEvents(context, uid, token, null);
			}
		});
	}

	/**
	 * Finalize login: store login info, record login data, notify the callback, upload pending events.
	 */
	private static void finishLogin(Context activity, LoginBean loginBean) {
		// The account is stored and registration recorded before the login callback, so the game
		// sees a login that is already persisted.
		AccountDbManager.getInstance().insertLogin(loginBean);
		SdkSessionManager.getInstance().setPrivacyAccepted(false);
		// Record registration for newly created accounts
		if (loginBean.getIsNewCreate() == 1) {
			RecordManager.getRecorder().logFbRegistration(loginBean.getUid(), ConvertUtil.serverToRecord(loginBean.getLoginType()));
			RecordManager.getTracker().recordRegister(loginBean.getUid());
			RecordManager.getRecorder().logNewLogin(loginBean.getUid(), ConvertUtil.serverToRecord(loginBean.getLoginType()));
		}
		// Record login
		RecordManager.getRecorder().logLogin(loginBean.getUid(), ConvertUtil.serverToRecord(loginBean.getLoginType()));
		RecordManager.getTracker().recordLogin(loginBean.getUid());
		// This cast requires an Activity context here as well.
		DeviceInfoProvider.startPayAction((Activity) activity, loginBean.getUid());
		if (SdkSessionManager.getInstance().getLoginCallback() != null) {
			SdkSessionManager.getInstance().getLoginCallback().onLoginSuccess(
					loginBean.getUid(), loginBean.getToken(),
					SdkSessionManager.getInstance().getDeviceTag());
		}
		// The event upload uses the application context so it does not hold onto the activity.
		uploadLoggedEvents(activity.getApplicationContext(), loginBean.getUid(), loginBean.getToken());
	}

	/**
	 * Start login interface via fragment
	 */
	private static void showLoginFragment(Context activity, BaseFragment fragment) {
		if (fragment != null) {
			fragment.switchFragment(FragmentLogin.class, null, 1);
		} else {
			activity.startActivity(ActivityLogin.getIntent(activity, FragmentLogin.class, null));
		}
	}

	/**
	 * Shows the token login interface if quick login is enabled, otherwise the normal login interface.
	 */
	private static void showLoginOrToken(Context activity, BaseFragment fragment) {
		// Token login is offered only when quick login is enabled. Otherwise the normal login
		// screen is used even when saved accounts exist.
		if (!SdkSessionManager.getInstance().isQuickLoginEnabled()) {
			showLoginFragment(activity, fragment);
		} else {
			if (fragment != null) {
				fragment.switchFragment(FragmentLoginToken.class, null, 1);
			} else {
				activity.startActivity(ActivityLogin.getIntent(activity, FragmentLoginToken.class, null));
			}
		}
	}

	/**
	 * Check whether there are saved accounts for one-click login.
	 */
	public static void checkSavedAccounts(Context activity, BaseFragment fragment) {
		String appId = AppConfigManager.getInstance().getAppId();
		AccountDbManager.getInstance().queryAccounts(appId, new Observer<List<AccountInfo>>() {
			@Override
			public void onSubscribe(Disposable d) {
				// Ignore
			}

			@Override
			public void onNext(List<AccountInfo> list) {
				// Login UI is opened only in onNext or onError; onComplete does nothing.
				if (list.isEmpty()) {
					showLoginFragment(activity, fragment);
				} else {
					showLoginOrToken(activity, fragment);
				}
			}

			@Override
			public void onError(Throwable e) {
				showLoginFragment(activity, fragment);
			}

			@Override
			public void onComplete() {

			}
		});
	}

	/**
	 * Unlike the flow path, this does not set the from-UI flag.
	 */
	public static void openAccountRecovery(Context context, LoginBean loginBean) {
		Bundle bundle = new Bundle();
		bundle.putParcelable("recovery_account_login_data", loginBean);
		context.startActivity(ActivityLogin.getIntent(context, FragmentAccountRecovery.class, bundle));
	}

	/**
	 * Deletes the token of the previously saved account; the result is only logged.
	 */
	private static void deleteToken(Context context, AccountInfo accountInfo) {
		// The token and uid come from the stored account, not the current login.
		AccountApi.requestWithTokenAsync(context, accountInfo.getToken(), accountInfo.getUid(), new GameObserver<Object>(context) {
			@Override
			protected String setTag() {
				return context.toString();
			}

			@Override
			protected void onSuccess(Object o) {
				LogUtils.debug("---LoginAssistPlatform---tokenDeleteNoLoading onSuccess");
			}

			@Override
			protected void onError(int code, String msg) {
				LogUtils.error("---LoginAssistPlatform---tokenDeleteNoLoading error: code:" + code + "errorMsg:" + msg);
			}
		});
	}
}
