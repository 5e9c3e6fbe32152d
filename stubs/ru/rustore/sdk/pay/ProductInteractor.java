// Stand-in for the RuStore Pay SDK (ru.rustore.sdk.pay, not served by Maven): only the members the pay module calls.
package ru.rustore.sdk.pay;

import java.util.ArrayList;
import java.util.List;

import ru.rustore.sdk.core.tasks.Task;
import ru.rustore.sdk.pay.model.Product;
import ru.rustore.sdk.pay.model.ProductId;

/**
 * The stand-in store knows no products.
 */
public class ProductInteractor {
    public Task<List<Product>> getProducts(List<ProductId> productIds) {
        return Task.success((List<Product>) new ArrayList<Product>());
    }
}
