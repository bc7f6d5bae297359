/*
 * Plugin contract for starting a login; login defaults to doing nothing.
 */
package com.ralrenex.sdk.plugin

 interface IYSLoginPlugin {

     /*
     登录部分
      */
    fun login() {}
}
