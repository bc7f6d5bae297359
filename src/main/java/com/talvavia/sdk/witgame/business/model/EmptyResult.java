/*
 * Result with no payload: the data field is stored but never parsed, so only success, code and
 * message carry meaning.
 */
package com.talvavia.sdk.witgame.business.model;

public class EmptyResult extends BaseResult<EmptyResult> {
    @Override
    protected EmptyResult typed() {
        return self();
    }

    @Override
    protected void fillAnnotatedFields() {
        // 不解析 data 字段
    }

    protected EmptyResult self() {
        return this;
    }

}
