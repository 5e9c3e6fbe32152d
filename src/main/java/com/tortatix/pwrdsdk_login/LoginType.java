/*
 * Client login-type strings; all of them equal the loginType values in ConvertUtil's enum, so each
 * can be passed to loginTypeToServerType.
 */
package com.tortatix.pwrdsdk_login;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface LoginType {
    String Facebook = "fb";
    String Google = "google";
    String GooglePlay = "gp";
    String VK = "vk";
    String NAVER = "naver";
    String LINE = "line";
    String WECHAT = "wechat";
    String TWITTER = "twitter";
    String YANDEX = "yandex";
    String MAILRU = "mailru";
    String INFIPLAY = "infiplay";
    String HW = "huawei";
}
