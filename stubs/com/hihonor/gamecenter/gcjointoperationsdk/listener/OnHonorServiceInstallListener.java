// Stand-in for the Honor game-center joint-operation SDK (com.hihonor.gamecenter.gcjointoperationsdk, refused by the registry): only the members the login module calls.
package com.hihonor.gamecenter.gcjointoperationsdk.listener;

/**
 * Result of installing the Honor service app.
 */
public interface OnHonorServiceInstallListener {

    void onSuccess();

    void onError();

    void onCancel();
}
