// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk): PlatformFactory only checks that this
// class is packaged before it builds the WeChat login, which then runs in the web-view login; no
// member is called.
package com.tencent.mm.opensdk.openapi;

public class WXAPIFactory {
}
