// Stand-in for the RuStore Pay SDK (ru.rustore.sdk.pay, not served by Maven): only the members the pay module calls.
package ru.rustore.sdk.pay;

import java.util.ArrayList;
import java.util.List;

import ru.rustore.sdk.core.tasks.Task;
import ru.rustore.sdk.pay.model.Product;
import ru.rustore.sdk.pay.model.ProductId;

/**
 * The stand-in store knows no products, unless a test sets them with {@link #setTestProducts}.
 */
public class ProductInteractor {

    private static List<Product> testProducts = new ArrayList<>();

    public static void setTestProducts(List<Product> products) {
        testProducts = products == null ? new ArrayList<Product>() : products;
    }
    /**
     * Answers at once from the test list; the real call fetches products from the RuStore server.
     */
    public Task<List<Product>> getProducts(List<ProductId> productIds) {
        List<Product> found = new ArrayList<>();
        for (Product product : testProducts) {
            for (ProductId id : productIds) {
                if (id.getValue().equals(product.getProductId().getValue())) {
                    found.add(product);
                }
            }
        }
        return Task.success(found);
    }
}
