/*
 * Value stored per SDK id in SDKPurposeMap. It holds the SDK's purposes and a tcfFlow flag that is
 * true when the owning service has a nonzero tcfId. A null list reads back as an empty list.
 */
package io.transcend.webview.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SDKPurposes {

    @SerializedName("purposes")
    private List<String> purposes;

    @SerializedName("tcfFlow")
    private boolean tcfFlow;

    public SDKPurposes(List<String> purposes, boolean tcfFlow) {
        this.purposes = purposes;
        this.tcfFlow = tcfFlow;
    }

    public List<String> getPurposes() {
        if (purposes != null) {
            return purposes;
        }
        return new ArrayList<>();
    }

    public boolean isTcfFlow() {
        return tcfFlow;
    }
}
