// Stand-in for HMS Account Kit's HUAWEI ID service (com.huawei.hms.support.hwid, part of HMS, refused
// by the registry): PlatformFactory only checks that this class is packaged before it builds the
// Huawei login, which signs in through the account stand-ins beside it; no member is called.
package com.huawei.hms.support.hwid.service;

public class HuaweiIdAuthService {
}
