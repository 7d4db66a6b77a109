/*
 * Share callback screen that adds nothing of its own and inherits all behaviour from the Umeng
 * social library's WBShareCallBackActivity.
 */
package com.cyrorel.news;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class ShareCallbackActivity extends WBShareCallBackActivity {
}
