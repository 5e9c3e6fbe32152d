/*
 * Keeps a Room-backed store of saved login accounts and runs every DAO read and write on one
 * shared background thread. Callers reach the singleton through getInstance, whose first call
 * opens the database; write methods queue a task and return at once, while queryAccounts and
 * queryLatestAccount deliver one result to an Observer on the Android main thread. Tokens are
 * encrypted with GlobalDeviceUtil before each write and decrypted only in the objects
 * queryAccounts returns, so rows hold only the encrypted form. New accounts added by insertLogin
 * are capped at five by replacing a chosen row.
 */
package com.wellevia.global.core.db;

import android.text.TextUtils;

import androidx.room.Room;

import com.wellevia.global.base.AppContextHolder;
import com.wellevia.global.base.update.config.AppConfigManager;
import com.wellevia.global.base.utils.DateUtils;
import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.bean.TokenList;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.utils.GlobalDeviceUtil;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AccountDbManager {

    /**
     * Static, but set only by the private constructor, so it stays null until getInstance is first
     * called; every DAO call below runs inside a dbExecutor task.
     */
    private static AccountDao accountDao;
    /**
     * One core and one max thread with an unbounded queue: tasks run one at a time in submission
     * order, so a read sees every write queued before it, and heavy load makes tasks wait rather
     * than reach the rejection logger.
     */
    private static Executor dbExecutor = new ThreadPoolExecutor(
            1, 1, 0L, TimeUnit.SECONDS,
            new LinkedBlockingQueue<>(),
            r -> new Thread(r, "db_Thread"),
            (r, executor) -> LogUtils.error("DBManager--DB thread pool is full, rejected task:" + r)
    );

    public static AccountDbManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Holder idiom: the instance, and with it the database, is created on the first getInstance
     * call, and class initialisation makes that setup happen once even with several calling
     * threads.
     */
    private static class SingletonHolder {
        private static AccountDbManager instance = new AccountDbManager();
    }

    private void initDatabase() {
        // Uses the application context so the database holds no Activity; SdkDataBase.MIGRATION is
        // applied when an older schema is opened.
        SdkDataBase db = Room.databaseBuilder(AppContextHolder.getContext().getApplicationContext(),
                SdkDataBase.class, "pwrd_account.db")
                .addMigrations(SdkDataBase.MIGRATION)
                .build();
        accountDao = db.accountDao();
    }

    private AccountDbManager() {
        initDatabase();
    }

    /**
     * 登录信息数据库插入
     *
     * @param loginBean 登录信息
     */
    public void insertLogin(LoginBean loginBean) {
        if (loginBean == null || TextUtils.isEmpty(loginBean.getUid())) {
            LogUtils.error("DBManager loginInsert data null or uid is empty");
            return;
        }

        // Built on the caller's thread with the plain token; the token is encrypted only inside
        // the task, just before the write.
        final AccountInfo accountInfo = new AccountInfo();
        accountInfo.setUid(loginBean.getUid());
        accountInfo.setToken(loginBean.getToken());
        accountInfo.setName(loginBean.getUsername() == null ? "" : loginBean.getUsername());
        accountInfo.setAvatar(loginBean.getAvatar() == null ? "" : loginBean.getAvatar());
        accountInfo.setType(loginBean.getLoginType());
        accountInfo.setLastLoginTime(DateUtils.getCurrentTime());
        accountInfo.setCreateTime(loginBean.getCreateTime());
        String appId = AppConfigManager.getInstance().getAppId();
        // When no app id is configured, the field is left at its AccountInfo default.
        if (!TextUtils.isEmpty(appId)) {
            accountInfo.setAppId(appId);
        }

        dbExecutor.execute(() -> {

                    // The lookup and the write happen in the same task, so no other queued DB task
                    // can run between them.
                    AccountInfo oldAccount = accountDao.queryByUid(accountInfo.getUid());

                    if (oldAccount != null) {
                        // 已存在
                        accountInfo.setId(oldAccount.getId());
                        // Copying the old row id makes update target the existing row, and the
                        // login count grows by one, e.g. 3 becomes 4.
                        accountInfo.setLoginCount(oldAccount.getLoginCount() + 1);
                        // 保存前加密
                        accountInfo.setToken(GlobalDeviceUtil.encryptString(accountInfo.getToken()));
                        // 更新
                        accountDao.update(accountInfo);
                    } else {
                        // 不存在
                        if (accountDao.queryAccountList().size() >= 5) {
                            // With five or more saved accounts, the row chosen by
                            // queryAccountToReplace is removed first, e.g. with 5 rows the table
                            // is back to 5 after the insert.
                            accountDao.delete(accountDao.queryAccountToReplace());
                        }
                        // A new account always starts at one login.
                        accountInfo.setLoginCount(1);
                        // 保存前加密
                        accountInfo.setToken(GlobalDeviceUtil.encryptString(accountInfo.getToken()));
                        // 插入
                        accountDao.insert(accountInfo);
                    }
                }
        );

    }

    /**
     * 插入登录列表的多个账号数据
     *
     * @param tokenList 账号列表
     */
    public void saveTokens(final TokenList tokenList) {
        // Filled only inside the task, on the DB thread.
        final List<AccountInfo> list = new ArrayList<>();

        dbExecutor.execute(() -> {
            // Unlike insertLogin, no five-account limit or existing-row check is applied; each
            // token becomes a new AccountInfo whose last login time and count come from the token
            // itself.
            for (TokenList.Token token : tokenList.getTokens()) {
                AccountInfo accountInfo = new AccountInfo();
                // Token uids are ints and are stored as their decimal string, the same String form
                // queryByUid looks up.
                accountInfo.setUid(Integer.toString(token.getUid()));
                accountInfo.setToken(GlobalDeviceUtil.encryptString(token.getToken()));
                accountInfo.setName(token.getUsername() == null ? "" : token.getUsername());
                accountInfo.setAvatar(token.getAvatar() == null ? "" : token.getAvatar());
                accountInfo.setLastLoginTime(token.getLastLoginTime());
                accountInfo.setLoginCount(token.getLoginCount());
                accountInfo.setType(token.getLoginType());
                String appId = AppConfigManager.getInstance().getAppId();
                if (!TextUtils.isEmpty(appId)) {
                    accountInfo.setAppId(appId);
                }
                list.add(accountInfo);
            }
            accountDao.insertAll(list);
        });
    }

    /**
     * 更新登录信息
     *
     * @param loginBean 登录信息
     */
    public void updateLogin(final LoginBean loginBean) {
        dbExecutor.execute(() -> {
            AccountInfo accountInfo = accountDao.queryByUid(loginBean.getUid());

            // A found row is edited in place, so its id, login count and app id are kept; unlike
            // insertLogin, the count is not raised.
            if (accountInfo != null) {
                // 已存在
                accountInfo.setUid(loginBean.getUid());
                accountInfo.setToken(GlobalDeviceUtil.encryptString(loginBean.getToken()));
                accountInfo.setName(loginBean.getUsername() == null ? "" : loginBean.getUsername());
                accountInfo.setAvatar(loginBean.getAvatar() == null ? "" : loginBean.getAvatar());
                accountInfo.setType(loginBean.getLoginType());
                accountInfo.setLastLoginTime(DateUtils.getCurrentTime());
                accountInfo.setCreateTime(loginBean.getCreateTime());
                // 更新
                accountDao.update(accountInfo);
            } else {
                // 不存在
                LogUtils.warn("DBManager update data is not in db");

                // 直接插入一条数据
                insertLogin(loginBean);
            }
        });
    }

    /**
     * Writes an edited session user (name, avatar, token, type) over its saved account; a user
     * that is not saved is left out.
     */
    public void saveUserInfo(final UserInfo userInfo) {
        dbExecutor.execute(() -> {
            AccountInfo accountInfo = accountDao.queryByUid(userInfo.getUid());
            if (accountInfo == null) {
                LogUtils.warn("DBManager saveUserInfo: uid is not in db");
                return;
            }
            accountInfo.setName(userInfo.getName() == null ? "" : userInfo.getName());
            accountInfo.setAvatar(userInfo.getAvatar() == null ? "" : userInfo.getAvatar());
            accountInfo.setToken(GlobalDeviceUtil.encryptString(userInfo.getToken()));
            // The type is stored as an int, so userInfo.getType() must hold a numeric string for
            // Integer.parseInt.
            accountInfo.setType(Integer.parseInt(userInfo.getType()));
            accountDao.update(accountInfo);
        });
    }

    /**
     * Reads on the DB thread via Schedulers.from(dbExecutor), so results reflect writes queued
     * before the call; a null or empty appId returns every account, otherwise only that app's
     * rows. The list is emitted once on the main thread and then completed, and an exception in
     * the query reaches observer.onError.
     */
    public void queryAccounts(String appId, Observer<List<AccountInfo>> observer) {
        Observable.<List<AccountInfo>>create(emitter -> {
            List<AccountInfo> accountDetailList;
            if (TextUtils.isEmpty(appId)) {
                accountDetailList = accountDao.queryAll();
            } else {
                accountDetailList = accountDao.queryByAppId(appId);
            }
            // Only the returned objects change, so the observer sees plain tokens while the stored
            // rows stay encrypted.
            for (AccountInfo info : accountDetailList) {
                // 读取后解密
                info.setToken(GlobalDeviceUtil.decryptString(info.getToken()));
            }
            emitter.onNext(accountDetailList);
            emitter.onComplete();
        })
                .subscribeOn(Schedulers.from(dbExecutor))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * A null account is checked inside the task and ignored.
     */
    public void deleteAccount(final AccountInfo accountInfo) {
        dbExecutor.execute(() -> {
            if (accountInfo != null) {
                accountDao.delete(accountInfo);
            }
        });

    }

    public void deleteAccountByUid(final String uId) {
        dbExecutor.execute(() -> {
            AccountInfo accountInfo = accountDao.queryByUid(uId);
            if (accountInfo != null) {
                accountDao.delete(accountInfo);
            }
        });
    }

    /**
     * Deletes row by row from queryAllAccounts, all within one queued task, so no other DB task
     * runs in between.
     */
    public void deleteAllAccounts() {
        dbExecutor.execute(() -> {
            List<AccountInfo> accountInfoList = accountDao.queryAllAccounts();
            for (int i = 0; i < accountInfoList.size(); i++) {
                accountDao.delete(accountInfoList.get(i));
            }
        });
    }

    // 已存账号数大于等于5时，取出将被替换的账号
    public void queryLatestAccount(Observer<AccountInfo> observer) {
        // Runs on the DB thread, so the count and chosen row match what insertLogin would replace
        // at this point in the queue.
        Observable.<AccountInfo>create(emitter -> {
            AccountInfo player = null;
            if (accountDao.queryAccountList().size() >= 5) {
                player = accountDao.queryAccountToReplace();
            }
            // With fewer than five accounts, or when no row is chosen, a new empty AccountInfo is
            // emitted, so the observer always gets exactly one onNext.
            if (null == player) {
                player = new AccountInfo();
            }
            // 无账号时返回空对象，均通知客户端
            emitter.onNext(player);
            emitter.onComplete();
        })
                .subscribeOn(Schedulers.from(dbExecutor))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);

    }


}
