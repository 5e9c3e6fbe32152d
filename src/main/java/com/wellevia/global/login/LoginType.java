/*
 * String identifiers for the third-party login channels; with SOURCE retention the annotation only
 * marks String parameters in source and is discarded at compile time, leaving the constants as the
 * values callers pass.
 */
package com.wellevia.global.login;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface LoginType {
  String GooglePlay = "gp";
  String Google = "google";
  String LINE = "line";
  String TWITTER = "twitter";
  String Facebook = "fb";
  String NAVER = "naver";
  String APPLE = "apple";
  String HW = "huawei";
  String INFIPLAY = "infiplay";
  String MAILRU = "mailru";
  String CR = "cr";
  String APJ = "apj";
  String VK = "vk";
  String HONOR = "honor";
  String YANDEX = "yandex";
  String STEAM = "steam";
  String WECHAT = "wechat";
  String PLAYSTATION = "playstation";
}
