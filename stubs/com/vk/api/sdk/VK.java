// Stand-in for the VK SDK (com.vk.api.sdk): PlatformFactory only checks that this class is packaged
// before it builds the VK login, which then runs in the web-view login; no member is called.
package com.vk.api.sdk;

public class VK {
}
