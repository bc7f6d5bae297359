package com.bravato.qpyx.toutiao.wxapi

import com.ralrenex.sdk.wxapi.TemplateWXEntryActivity

/**
 * @Description wechat call entry
 */

class WXEntryActivity : TemplateWXEntryActivity(){

}
