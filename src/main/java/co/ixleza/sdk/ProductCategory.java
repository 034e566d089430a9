/*
 * Holds a category title, a page URL and a list of item ids. The two-argument constructor leaves
 * the title null. empty() uses that constructor with a fixed placeholder URL and an unmodifiable
 * empty list, and productCategoryFromJSON starts from that object.
 */
package co.ixleza.sdk;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.List;

public class ProductCategory {
    String title;
    URL url;
    List<String> itemIds;

    public ProductCategory(String title, URL url, List<String> itemIds) {
        this.title = title;
        this.url = url;
        this.itemIds = itemIds;
    }

    public ProductCategory(URL url, List<String> itemIds) {
        this.url = url;
        this.itemIds = itemIds;
    }

    public static ProductCategory empty(){
        try {
            // If this URL cannot be built, the category is returned with a null url instead of an
            // exception.
            URL url = new URL("https://www.brand.example");
            return new ProductCategory(url, Collections.<String>emptyList());
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return new ProductCategory(null, Collections.<String>emptyList());
        }
    }

    public List<String> getItemIds() {
        return this.itemIds;
    }

    public String getTitle() {
        return this.title;
    }

    public URL getUrl() {
        return this.url;
    }

    public void setItemIds(List<String> itemIds) {
        this.itemIds = itemIds;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(URL url) {
        this.url = url;
    }
}
