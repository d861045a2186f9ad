package com.solvato.protocol2;

/**
 *
 *
 * Contains the keys of the product information.
 */
public class ProductInfoKeys {

  /**
   * Plain lowercase keys; product values are looked up under these exact names.
   */
  public static final String NAME_KEY = "name";
  public static final String VERSION_KEY = "version";
  public static final String ID_KEY = "id";

}
