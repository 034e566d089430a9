/*
 * Root of the parsed services payload. A missing services key yields an empty list, so
 * SDKPurposeMap builds an empty map.
 */
package io.transcend.webview.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SDKServices {

    @SerializedName("services")
    private List<Service> services;

    public List<Service> getServices() {
        if (services != null) {
            return services;
        }
        return new ArrayList<>();
    }
}
