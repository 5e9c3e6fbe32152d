// Stand-in for the Honor game-center joint-operation SDK (com.hihonor.gamecenter.gcjointoperationsdk, refused by the registry): only the members the login module calls.
package com.hihonor.gamecenter.gcjointoperationsdk.bean;

/**
 * Download details of the Honor service app; the stand-in never has any.
 */
public class ApkDownloadInfoBean {
}
