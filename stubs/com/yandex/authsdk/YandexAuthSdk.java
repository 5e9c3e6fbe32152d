// Stand-in for the Yandex auth SDK (com.yandex.authsdk): PlatformFactory only checks that this
// class is packaged before it builds the Yandex login, which then runs in the web-view login; no
// member is called.
package com.yandex.authsdk;

public class YandexAuthSdk {
}
