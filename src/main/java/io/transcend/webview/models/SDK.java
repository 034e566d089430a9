/*
 * Gson model for one SDK entry, holding an id and its purpose names. getPurposes returns a new
 * empty list when the JSON has no purposes, so SDKPurposeMap can iterate without null checks.
 */
package io.transcend.webview.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/*
* SDK.java
* WebViewForAndroid
*
* Set of attributes related to any given SDK
* */
public class SDK {

    @SerializedName("id")
    private String id;

    @SerializedName("purposes")
    private List<String> purposes;

    public String getId() {
        return id;
    }

    public List<String> getPurposes() {
        if (purposes != null) {
            return purposes;
        }
        return new ArrayList<>();
    }
}
