package com.wellevia.dfga.sdk;

import android.app.Application;
import android.content.Context;

import com.wellevia.dfga.sdk.bean.EmulatorInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Public entry points. The "WithoutTaskId" variants report under a fixed task id, and every
 * implemented method checks its own arguments and returns quietly on bad input.
 */
public interface Dfga {

    /**
     * 初始化appid，渠道号信息
     *
     * @param context   Context
     * @param dfgaConfig 应用信息
     */
    void initAppInfo(Context context, DfgaConfig dfgaConfig);

    /**
     * 是否已经执行了初始化
     * @return 已经执行了初始化返回true，否则返回false
     */
    boolean isInit();

    /**
     * 上报事件类接口
     *
     * @param context  Context
     * @param taskId   某个功能的唯一id
     * @param eventKey 用于区分某个功能下的某个事件类型。
     * @param attrs    数据属性
     */
    void uploadEvent(Context context, int taskId, String eventKey, Map attrs);

    /**
     * Same as uploadEvent, but with a fixed task id and no taskId check.
     */
    void uploadEventWithoutTaskId(Context context, String eventKey, Map attrs);
    /**
     * 网络质量上报接口
     *
     * @param context  Context
     * @param taskId   某个功能的唯一id
     * @param url      接口url
     * @param code     返回码
     * @param netDelay 网络请求从发起到收到response的时间差，单位毫秒值
     * @param attrs 业务属性
     */
    void uploadNetCorrect(Context context, int taskId, String url, String code, int netDelay, Map attrs);
    /**
     * 网络质量上报接口
     *
     * @param context  Context
     * @param url      接口url
     * @param code     返回码
     * @param netDelay 网络请求从发起到收到response的时间差，单位毫秒值
     * @param attrs 业务属性
     */
    void uploadNetCorrectWithoutTaskId(Context context, String url, String code, int netDelay, Map attrs);
    /**
     * 网络质量上报接口
     *
     * @param context      Context
     * @param taskId       某个功能的唯一id
     * @param url          接口url
     * @param responseCode 接口返回码(code)
     * @param code         接口错误码(errMsg)
     * @param netLib       网络库
     * @param netLibVersion 网络库版本
     * @param attrs        业务属性
     */
    void uploadNetError(Context context, int taskId, String url, String responseCode, String code, String netLib, String netLibVersion, Map attrs);
    /**
     * 网络质量上报接口
     *
     * @param context      Context
     * @param url          接口url
     * @param responseCode 接口返回码(code)
     * @param code         接口错误码(errMsg)
     * @param netLib       网络库
     * @param netLibVersion 网络库版本
     * @param attrs        业务属性
     */
    void uploadNetErrorWithoutTaskId(Context context, String url, String responseCode, String code, String netLib, String netLibVersion, Map attrs);

    /**
     * 关闭数据采集
     *
     * @param context context
     */
    void disableDataCollect(Context context);

    /**
     * Undoes disableDataCollect.
     */
    void enableDataCollect(Context context);


    /**
     * 开启隐私模式
     */
    void openPrivacyModel(Context context);

    /**
     * @param value 是否停止上报，停止为 true
     */
    void stopReporting(Context context, boolean value);

    /**
     * 传入gpu参数
     * @param gpuInfo gpu信息
     */
    void setGpuInfo(Context context, String gpuInfo);

    /**
     * 传入cpu参数
     * @param cpuInfo cpu信息
     */
    void setCpuInfo(Context context, String cpuInfo);

    /**
     * 上报事件类接口
     * @param classificationId 内容分类标签 ID
     */
    void uploadEvent(Context context, int taskId, String eventKey, Map attrs, int classificationId);
    /**
     * 上报事件类接口
     * @param classificationId 内容分类标签 ID
     */
    void uploadEventWithoutTaskId(Context context, String eventKey, Map attrs, int classificationId);

    /**
     * 获取设备信息
     * @return key-value
     */
    HashMap getDeviceInfo(Context context);

    /**
     * 释放资源
     */
    void dispose(Context context);

    /**
     * The Application handed to ApplicationManager.
     */
    void setApplication(Application application);

    /**
     * 检测是否为Android模拟器，结果通过回调返回
     * @param bean 检测完成的回调
     */
    void identifyAndroidEmulator(Context context, IDfgaCommonCallback bean);
    /**
     * 返回缓存的模拟器检测结果
     */
    EmulatorInfo identifyAndroidEmulator(Context context);

    /**
     * Whether initialization has finished, which can differ from isInit.
     */
    boolean hasFinishedInit();

    /**
     * 上报额外数据
     * @param callbackInfo 额外数据
     */
    void addExtraDeviceInfo(Context context, Map callbackInfo);

    /**
     * 游戏登录失败
     * @param errorDomain 失败的域名或者url
     * @param errorCode 错误码
     * @param errorMsg 错误信息
     */
    void gameLoginError(Context context, int taskId, String errorDomain, String errorCode, String errorMsg);

    /**
     * 游戏资源更新失败
     * @param errorDomain 失败的域名或者url
     * @param errorCode 错误码
     * @param errorMsg 错误信息
     */
    void gameUpdateError(Context context, int taskId, String errorDomain, String errorCode, String errorMsg);

    /**
     * 进入游戏场景
     * @param scenario 场景信息
     * @param sessionTimeout 设备基础信息上报的间隔
     * @param sceneCallbackInfo 场景附加属性，可为null
     */
    void enterGameScene(Context context, int taskId, String scenario, int sessionTimeout, Map sceneCallbackInfo);

    /**
     * 退出游戏场景
     */
    void exitGameScene(Context context, int taskId);

    /**
     *  设置游戏的语言
     */
    void setGameLanguage(Context context, String language);

    /**
     * 设置游戏服务区的信息
     * @param serverName 服务区名称
     * @param gameTimeZone 服务区时区
     */
    void setGameServerTimezone(Context context, String serverName, String gameTimeZone);

    /**
     * Restarts event writing through EventWriteHelper.
     */
    void onRestart(Context context);
}
