package com.brivaria.qpyx.toutiao.wxapi

import com.ralrenex.sdk.wxapi.TemplateWXPayEntryActivity

/**
 *微信支付回调接口WXPayEntryActivity
 */
class WXPayEntryActivity : TemplateWXPayEntryActivity()
