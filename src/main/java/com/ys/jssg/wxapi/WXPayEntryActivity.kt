package com.ys.jssg.wxapi

import com.ralrenex.sdk.wxapi.TemplateWXPayEntryActivity

/**
 *
 * 微信支付回调Activity
 * 要求必须是 包名.wxapi.WXPayEntryActivity
 *
 */
class WXPayEntryActivity : TemplateWXPayEntryActivity()
