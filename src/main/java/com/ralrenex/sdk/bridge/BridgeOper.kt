/*
 * Names the operations exchanged with the game runtime; EgretBridge uses each constant's name as a
 * channel key.
 */
package com.ralrenex.sdk.bridge

enum class BridgeOper {
    TEST,
    CONFIG,
    PAY,
    LOGIN,
    REPORT,
    DOWNLOAD,
    SHOWAD,
    COPY,
    SHARE,

}
