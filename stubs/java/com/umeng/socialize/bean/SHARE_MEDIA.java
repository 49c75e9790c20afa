/*
 * Stand-in for the Umeng share SDK's platform list (see com.umeng.socialize.UMShareAPI).
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, QQ, SINA
}
