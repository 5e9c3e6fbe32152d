// Stand-in for the Honor game-center joint-operation SDK (com.hihonor.gamecenter.gcjointoperationsdk, refused by the registry): only the members the login module calls.
package com.hihonor.gamecenter.gcjointoperationsdk.listener;

import com.hihonor.gamecenter.gcjointoperationsdk.bean.ApkDownloadInfoBean;

/**
 * Result of the Honor service check.
 */
public interface OnHonorServiceCheckListener {

    void onSuccess(boolean isHonorSysApiSupport, ApkDownloadInfoBean apkDownloadInfoBean);

    void onFail(String msg);
}
