// Stand-in for the Honor game-center joint-operation SDK (com.hihonor.gamecenter.gcjointoperationsdk, refused by the registry): only the members the login module calls.
package com.hihonor.gamecenter.gcjointoperationsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.hihonor.gamecenter.gcjointoperationsdk.listener.OnHonorServiceCheckListener;
import com.hihonor.gamecenter.gcjointoperationsdk.listener.OnHonorServiceInstallListener;

/**
 * Honor game-center joint operation, set up once per process and then used to check for the Honor
 * service app. The stand-in finds no Honor system API, so callers go straight on to sign-in; there
 * is never anything to install.
 */
public class GCJointOperation {

    public static final Companion Companion = new Companion();

    private static final GCJointOperation INSTANCE = new GCJointOperation();

    /**
     * Kotlin companion holding the shared instance.
     */
    public static final class Companion {

        private Companion() {
        }

        public GCJointOperation get() {
            return INSTANCE;
        }

        public Builder builder() {
            return new Builder();
        }
    }

    /**
     * Log and retry settings of the shared instance; the stand-in has nothing to log or retry.
     */
    public static final class Builder {

        private Builder() {
        }

        public Builder enableLog(boolean enable) {
            return this;
        }

        public Builder retry(int times, long intervalMillis) {
            return this;
        }

        public GCJointOperation build() {
            return INSTANCE;
        }
    }

    public void init(Application application) {
    }

    public void updateHonorService(Activity activity, boolean showDialog, OnHonorServiceCheckListener listener) {
        listener.onSuccess(false, null);
    }

    public void setApkInstallNotify(OnHonorServiceInstallListener listener) {
    }

    public void dealInstallResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
    }
}
