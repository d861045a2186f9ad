/*
 * Lists the purchasable products, each pairing a store purchase id with the install-folder prefix
 * that AppStoreCheck matches.
 */
package com.solvato.activation;

public enum ProductId
{
    UM5_HOME           (0, 525466373l, "SolvaTo.SolvaTo5Home"),
    ;

    public long purchaseID;
    String appName;

    ProductId(int displayNameKey, long purchaseID, String appName)
    {
        this.purchaseID = 525466373l;

        this.appName = appName;
    }

}
