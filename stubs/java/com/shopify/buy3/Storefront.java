/*
 * Stand-in for the Shopify Buy SDK's Storefront types (the SDK is not served by the registry and
 * its Storefront API can't be reached): the shop's data as the app reads it. Every type is
 * Serializable, since products travel in intent extras. GraphClient fills them from a catalog file.
 */
package com.shopify.buy3;

import com.shopify.graphql.support.ID;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Plain serializable value classes hold the shop's data here, built through public constructors
 * and setters instead of being parsed from a GraphQL response as the SDK's Storefront types are.
 */
public final class Storefront {
    private Storefront() {}

    /**
     * This stub has only these six currencies, while the SDK's CurrencyCode covers far more codes
     * and has UNKNOWN_VALUE for codes it does not recognise.
     */
    public enum CurrencyCode { USD, EUR, GBP, CAD, AUD, MXN }

    /**
     * This stub has only these seven countries, while the SDK's CountryCode lists far more and
     * also has UNKNOWN_VALUE.
     */
    public enum CountryCode { US, CA, GB, FR, DE, AU, MX }

    /** How a collection's products are ordered. */
    public enum ProductCollectionSortKeys { COLLECTION_DEFAULT, CREATED, BEST_SELLING, PRICE, TITLE }

    /** Something the shop can look up by id. */
    public interface Node extends Serializable {
        ID getId();
    }

    public static class MoneyV2 implements Serializable {
        private String amount;
        private CurrencyCode currencyCode;

        public MoneyV2(String amount, CurrencyCode currencyCode) {
            this.amount = amount;
            this.currencyCode = currencyCode;
        }

        public String getAmount() { return amount; }
        public CurrencyCode getCurrencyCode() { return currencyCode; }
    }

    public static class Image implements Serializable {
        private String src;
        private String altText;

        public Image(String src, String altText) {
            this.src = src;
            this.altText = altText;
        }

        public String getSrc() { return src; }
        /**
         * This returns the original src unchanged, unlike the SDK, where transformedSrc is the
         * image URL after the query's resize or crop arguments are applied.
         */
        public String getTransformedSrc() { return src; }
        public String getAltText() { return altText; }
    }

    public static class SelectedOption implements Serializable {
        private String name;
        private String value;

        public SelectedOption() {}

        public String getName() { return name; }
        public SelectedOption setName(String name) { this.name = name; return this; }
        public String getValue() { return value; }
        public SelectedOption setValue(String value) { this.value = value; return this; }
    }

    public static class ProductOption implements Serializable {
        private String name;
        private List<String> values;

        public ProductOption(String name, List<String> values) {
            this.name = name;
            this.values = values;
        }

        public String getName() { return name; }
        public List<String> getValues() { return values; }
    }

    public static class ProductVariant implements Node {
        private ID id;
        private String title;
        private String sku;
        private Boolean availableForSale;
        private MoneyV2 priceV2;
        private MoneyV2 compareAtPriceV2;
        private List<SelectedOption> selectedOptions = new ArrayList<>();
        private Image image;
        private Product product;

        public ProductVariant(ID id, String title, String sku, Boolean availableForSale, MoneyV2 priceV2,
                              MoneyV2 compareAtPriceV2, List<SelectedOption> selectedOptions, Image image) {
            this.id = id;
            this.title = title;
            this.sku = sku;
            this.availableForSale = availableForSale;
            this.priceV2 = priceV2;
            this.compareAtPriceV2 = compareAtPriceV2;
            this.selectedOptions = selectedOptions;
            this.image = image;
        }

        @Override
        public ID getId() { return id; }
        public String getTitle() { return title; }
        public String getSku() { return sku; }
        public Boolean getAvailableForSale() { return availableForSale; }
        public MoneyV2 getPriceV2() { return priceV2; }
        public MoneyV2 getCompareAtPriceV2() { return compareAtPriceV2; }
        public List<SelectedOption> getSelectedOptions() { return selectedOptions; }
        public Image getImage() { return image; }
        public Product getProduct() { return product; }
        public ProductVariant setProduct(Product product) { this.product = product; return this; }
    }

    public static class Product implements Node {
        private ID id;
        private String handle;
        private String title;
        private String vendor;
        private String productType;
        private List<String> tags;
        private String descriptionHtml;
        private String onlineStoreUrl;
        private String createdAt;
        private List<ProductOption> options;
        private List<Image> images;
        private List<ProductVariant> variants;
        private List<Metafield> metafields = new ArrayList<>();

        public Product(ID id, String handle, String title, String vendor, String productType, List<String> tags,
                       String descriptionHtml, String onlineStoreUrl, String createdAt, List<ProductOption> options,
                       List<Image> images, List<ProductVariant> variants) {
            this.id = id;
            this.handle = handle;
            this.title = title;
            this.vendor = vendor;
            this.productType = productType;
            this.tags = tags;
            this.descriptionHtml = descriptionHtml;
            this.onlineStoreUrl = onlineStoreUrl;
            this.createdAt = createdAt;
            this.options = options;
            this.images = images;
            this.variants = variants;
            // Each variant is linked back to this product when it is constructed, whereas the SDK
            // fills a variant's product only when the query selected that field.
            for (ProductVariant variant : variants) {
                variant.setProduct(this);
            }
        }

        @Override
        public ID getId() { return id; }
        public String getHandle() { return handle; }
        public String getTitle() { return title; }
        public String getVendor() { return vendor; }
        public String getProductType() { return productType; }
        public List<String> getTags() { return tags; }
        public String getDescriptionHtml() { return descriptionHtml; }
        public String getOnlineStoreUrl() { return onlineStoreUrl; }
        public String getCreatedAt() { return createdAt; }
        public List<ProductOption> getOptions() { return options; }
        /**
         * In this stub, images and variants are plain lists, while the SDK's Product returns them
         * as connections of edges with page info.
         */
        public List<Image> getImages() { return images; }
        public List<ProductVariant> getVariants() { return variants; }
        public List<Metafield> getMetafields() { return metafields; }
        public Product setMetafields(List<Metafield> metafields) { this.metafields = metafields; return this; }
    }

    /** Which metafield to fetch: its namespace and key. */
    public static class HasMetafieldsIdentifier implements Serializable {
        private final String namespace;
        private final String key;

        public HasMetafieldsIdentifier(String namespace, String key) {
            this.namespace = namespace;
            this.key = key;
        }

        public String getNamespace() { return namespace; }
        public String getKey() { return key; }
    }

    public static class Metafield implements Serializable {
        private final String namespace;
        private final String key;
        private final String value;

        public Metafield(String namespace, String key, String value) {
            this.namespace = namespace;
            this.key = key;
            this.value = value;
        }

        public String getNamespace() { return namespace; }
        public String getKey() { return key; }
        public String getValue() { return value; }
    }

    public static class PageInfo implements Serializable {
        private boolean hasNextPage;

        public PageInfo(boolean hasNextPage) {
            this.hasNextPage = hasNextPage;
        }

        public boolean getHasNextPage() { return hasNextPage; }
    }

    public static class ProductEdge implements Serializable {
        private String cursor;
        private Product node;

        public ProductEdge(String cursor, Product node) {
            this.cursor = cursor;
            this.node = node;
        }

        public String getCursor() { return cursor; }
        public Product getNode() { return node; }
    }

    /** One page of products and whether more follow. */
    public static class ProductConnection implements Serializable {
        private List<ProductEdge> edges;
        private PageInfo pageInfo;

        public ProductConnection(List<ProductEdge> edges, PageInfo pageInfo) {
            this.edges = edges;
            this.pageInfo = pageInfo;
        }

        public List<ProductEdge> getEdges() { return edges; }
        public PageInfo getPageInfo() { return pageInfo; }
    }

    public static class Collection implements Node {
        private ID id;
        private String handle;
        private String title;
        private String description;
        private ProductConnection products;

        public Collection(ID id, String handle, String title, String description, ProductConnection products) {
            this.id = id;
            this.handle = handle;
            this.title = title;
            this.description = description;
            this.products = products;
        }

        @Override
        public ID getId() { return id; }
        public String getHandle() { return handle; }
        public String getTitle() { return title; }
        public String getDescription() { return description; }
        public ProductConnection getProducts() { return products; }
    }

    public static class PaymentSettings implements Serializable {
        private CurrencyCode currencyCode;
        private CountryCode countryCode;
        private List<CurrencyCode> enabledPresentmentCurrencies;

        public PaymentSettings(CurrencyCode currencyCode, CountryCode countryCode, List<CurrencyCode> enabledPresentmentCurrencies) {
            this.currencyCode = currencyCode;
            this.countryCode = countryCode;
            this.enabledPresentmentCurrencies = enabledPresentmentCurrencies;
        }

        public CurrencyCode getCurrencyCode() { return currencyCode; }
        public CountryCode getCountryCode() { return countryCode; }
        public List<CurrencyCode> getEnabledPresentmentCurrencies() { return enabledPresentmentCurrencies; }
    }

    public static class Shop implements Serializable {
        private String name;
        private String url;
        private PaymentSettings paymentSettings;
        private ProductConnection products;

        public Shop(String name, String url, PaymentSettings paymentSettings, ProductConnection products) {
            this.name = name;
            this.url = url;
            this.paymentSettings = paymentSettings;
            this.products = products;
        }

        public String getName() { return name; }
        public String getUrl() { return url; }
        public PaymentSettings getPaymentSettings() { return paymentSettings; }
        /** The products a search found, when the query searched. */
        public ProductConnection getProducts() { return products; }
    }

    public static class Customer implements Serializable {
        private ID id;
        private String firstName;
        private String lastName;
        private String email;

        public Customer(ID id, String firstName, String lastName, String email) {
            this.id = id;
            this.firstName = firstName;
            this.lastName = lastName;
            this.email = email;
        }

        public ID getId() { return id; }
        public String getFirstName() { return firstName; }
        public String getLastName() { return lastName; }
        public String getEmail() { return email; }
        /**
         * The display name is built here from first and last name, so an empty last name gives
         * "Ada " trimmed to "Ada", where the SDK reads the shop's own displayName field.
         */
        public String getDisplayName() { return (firstName + " " + lastName).trim(); }
    }

    /** What a query found. */
    public static class QueryRoot implements Serializable {
        private Node node;
        private List<Node> nodes = new ArrayList<>();
        private Product productByHandle;
        private Collection collectionByHandle;
        private Shop shop;
        private Customer customer;

        public Node getNode() { return node; }
        public QueryRoot setNode(Node node) { this.node = node; return this; }
        public List<Node> getNodes() { return nodes; }
        public QueryRoot setNodes(List<Node> nodes) { this.nodes = nodes; return this; }
        public Product getProductByHandle() { return productByHandle; }
        public QueryRoot setProductByHandle(Product product) { this.productByHandle = product; return this; }
        public Collection getCollectionByHandle() { return collectionByHandle; }
        public QueryRoot setCollectionByHandle(Collection collection) { this.collectionByHandle = collection; return this; }
        public Shop getShop() { return shop; }
        public QueryRoot setShop(Shop shop) { this.shop = shop; return this; }
        /** The customer of the access token asked for; null for a token the shop doesn't know. */
        public Customer getCustomer() { return customer; }
        public QueryRoot setCustomer(Customer customer) { this.customer = customer; return this; }
    }

    public static class AttributeInput implements Serializable {
        private String key;
        private String value;

        public AttributeInput(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public String getKey() { return key; }
        public String getValue() { return value; }
    }
}
