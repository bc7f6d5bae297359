package com.brivaria.qpyx.toutiao.wxapi

import com.ralrenex.sdk.wxapi.TemplateWXEntryActivity

/**
 *登录分享回调接口WXEntryActivity
 */
class WXEntryActivity : TemplateWXEntryActivity()
