/*
 * Gson model of one service and the SDKs it lists. A missing tcfId stays 0, and SDKPurposeMap
 * treats any nonzero tcfId as marking every SDK of that service as a TCF flow.
 */
package io.transcend.webview.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/*
* Service.java
* WebViewForAndroid
*
* Top level attributes related to a given services/sdks
* */
public class Service {

    @SerializedName("name")
    private String name;

    @SerializedName("tcfId")
    private int tcfId;

    @SerializedName("sdks")
    private List<SDK> sdks;

    public String getName() {
        return name;
    }

    public int getTcfId() {
        return tcfId;
    }

    public List<SDK> getSdks() {
        if (sdks != null) {
            return sdks;
        }
        return new ArrayList<>();
    }
}
