/*
 * Pairs one product with one reseller so both travel as a single object; the no-argument
 * constructor leaves both null until the setters run.
 */
package com.app.core.dto;

import com.app.model.Product;
import com.app.model.Reseller;

public class ProductReseller {
    private Product product;
    private Reseller reseller;

    public ProductReseller(){

    }
    public ProductReseller(Product product,Reseller reseller){
        this.product=product;
        this.reseller=reseller;
    }

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public Reseller getReseller() {
        return reseller;
    }

    public void setReseller(Reseller reseller) {
        this.reseller = reseller;
    }
}
