/*
 * WeChat callback entry activity; all behaviour comes from TemplateWXEntryActivity.
 */
package com.ys.jssg.wxapi

import com.ralrenex.sdk.wxapi.TemplateWXEntryActivity

class WXEntryActivity : TemplateWXEntryActivity()
