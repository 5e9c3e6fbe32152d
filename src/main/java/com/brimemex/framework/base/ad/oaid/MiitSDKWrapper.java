package com.brimemex.framework.base.ad.oaid;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.JLibrary;
import com.brimemex.framework.base.device.DeviceUtils;

/**
 * Wrapper for {@link com.brimemex.framework.base.ad.oaid.MiitHelper}.
 *
 * the instance is synchronized
 *
 */
public class MiitSDKWrapper {
    /**
     * Both flags are guarded by this instance's monitor, since every method that reads or writes
     * them is synchronized, except setmIsSupportDevice.
     */
    private static final String TAG = "MiitSDKWrapper";
    private MiitHelper mMiitHelper;
    private boolean mIsSupportDevice, hasChecked;

    //lazy
    private static volatile MiitSDKWrapper instance;

    private MiitSDKWrapper() {
        mIsSupportDevice = false;
        hasChecked = false;
    }

    public static MiitSDKWrapper getInstance() {
        // Double-checked lazy init. The field is volatile, so a thread that sees it non-null also
        // sees a fully built wrapper.
        if (instance == null) {
            synchronized (MiitSDKWrapper.class) {
                if (instance == null) {
                    instance = new MiitSDKWrapper();
                }
            }
        }

        return instance;
    }

    //avoid mMiitHelper being accessed by many threads
    private synchronized void loadMiitSDKIfNeed(Context context) {
        // Runs once per process. The library entry is initialised before the helper is built, and
        // later calls reuse the same helper.
        if (mMiitHelper == null) {
            //Step 1 init the library entry
            JLibrary.InitEntry(context);

            //Step 2 new miitHelper
            mMiitHelper = new MiitHelper(new MiitHelper.IdsListener() {
                @Override
                public void onIdsValid(String idSupplierImpl) {
                    // This callback only logs. Results reach callers through the listener passed
                    // to getDeviceIds.
                    Log.e(TAG, "OnIdsAvalid() ids:" + idSupplierImpl);
                }
            });
        }
    }

    /**
     * Fallback when the SDK can't be used. The listener gets the locally persisted device UUID
     * instead of an OAID. With a null listener the UUID is not even read.
     */
    private void processAsUnsupportDevice(Context context, OnGetOaidListener processListener) {

        if(null !=processListener) {
            String uuid = DeviceUtils.getDeviceUUID_v2(context);
            Log.e(TAG, "not support processListener() uuid:" + uuid);

            processListener.onOaidListener(uuid);
        }
    }

    /**
     *
     *  check supporting OAID or not, lazy loading
     *
     */
    public synchronized boolean ifSupportMiitDevice(Context context){

        //lazy loading
        if(false == hasChecked) {
            // Loading or querying the SDK can throw linkage errors on devices without the native
            // library. Errors are caught as well as exceptions, so a failed check reports false
            // instead of crashing.
            try {
                //Step 3 load library
                loadMiitSDKIfNeed(context);

                // The result is cached. Whatever the outcome, even after an exception, the finally
                // block marks the check as done, so the SDK is never queried twice.
                mIsSupportDevice = mMiitHelper.isSupportDevice(context);
                return mIsSupportDevice;
            }
            catch (Exception e) {
                Log.d(TAG,"exception:"+e);
                return false;
            }
            catch (Error e) {
                Log.d(TAG,"error:"+e);
                return false;
            }
            finally {
                hasChecked = true;
            }
        }

        // After the first call this returns the cached answer. If the first attempt threw, that
        // answer is false.
        return mIsSupportDevice;
    }

    /**
     *  trying to InitEntry(context) for new
     *  new lib if it has never loaded
     *  load
     *  if failed then
     *  old logic for uuid
     */
    public synchronized void initMiitSDK(Context context, OnGetOaidListener processListener) {

        // The native SDK is only attempted when one of the device's ABIs is in the supported list.
        // Otherwise the call goes straight to the UUID fallback.
        boolean ifCPUSupportMiitSDK = DeviceUtils.ifSupportDeviceCPU();
        Log.e(TAG, "initMiitSDK() ifCPUSupportMiitSDK:" + ifCPUSupportMiitSDK );

        if(ifCPUSupportMiitSDK) {
            try {
                //Step 3 load library
                loadMiitSDKIfNeed(context);

                //Step 4 get oaid and validation result
                mMiitHelper.getDeviceIds(context, processListener);
                // Returning here keeps the fallback below from also firing. Without it the
                // listener would be called twice: once by the SDK and once with the UUID.
                return;//have to return here!
            }
            catch (Exception e) {
                Log.d(TAG,"exception:"+e);
            }
            catch (Error e) {
                Log.d(TAG,"error:"+e);
            }
        }

        // This is reached when the CPU is unsupported or the SDK threw. The listener then receives
        // the persisted UUID.
        processAsUnsupportDevice(context, processListener);
    }


    /**
     * Overrides the lazy check. The value given becomes the cached answer, and ifSupportMiitDevice
     * will no longer query the SDK.
     */
    public void setmIsSupportDevice(boolean mIsSupportDevice) {
        this.mIsSupportDevice = mIsSupportDevice;
        this.hasChecked = true;
    }
}
