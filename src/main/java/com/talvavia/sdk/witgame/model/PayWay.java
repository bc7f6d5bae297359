/*
 * Two pay ways; getId gives the value posted as pay_way (WX 1, ALIPAY 2), getName the channel
 * name.
 */
package com.talvavia.sdk.witgame.model;

/**
 * 支付方式。id 随 intent 传给 PayActivity，name 是上报给统计的支付渠道名。
 */
public enum PayWay {
    WX(1, "wechat"),
    ALIPAY(2, "alipay");

    private final int id;
    private final String name;

    PayWay(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
