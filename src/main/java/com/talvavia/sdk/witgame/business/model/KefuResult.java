/*
 * Carries two lists of strings for customer-service contacts, without @JsonKey fields or a parse
 * override, so the base parsing leaves both lists empty and only callers holding the getters' live
 * lists can fill them.
 */
package com.talvavia.sdk.witgame.business.model;

import java.util.ArrayList;
import java.util.List;

public class KefuResult extends BaseResult<KefuResult> {
    private List<String> qqList = new ArrayList<>();
    private List<String> otherList = new ArrayList<>();

    @Override
    protected KefuResult typed() {
        return self();
    }

    public List<String> getQqList() {
        return qqList;
    }

    public List<String> getOtherList() {
        return otherList;
    }

    @Override
    public String toString() {
        // The two lists are concatenated with no separator between them.
        return super.toString() + " KefuResult{qqList=" + qqList + "" + otherList + "}";
    }

    protected KefuResult self() {
        return this;
    }
}
