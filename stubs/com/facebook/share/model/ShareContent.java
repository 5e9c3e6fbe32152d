// Stand-in for the Facebook share kit (com.facebook.share, facebook-share, refused by the registry): only the members the share module calls.
package com.facebook.share.model;

/**
 * Content a share dialog can show.
 */
public abstract class ShareContent {
}
