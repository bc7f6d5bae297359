package com.bravato.qpyx.toutiao.wxapi

import com.ralrenex.sdk.wxapi.TemplateWXPayEntryActivity

/**
 * @Description wechat payment entry
 */

class WXPayEntryActivity : TemplateWXPayEntryActivity(){

}
