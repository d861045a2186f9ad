package com.solvato.widgets.filearchive;

import com.solvato.b.AbstractAmazonCoverSearch;

public class UMAmazonCoverSearch extends AbstractAmazonCoverSearch {
    /**
     * Every instance passes the same three fixed strings to the superclass.
     */
    public UMAmazonCoverSearch() {
        // access key id, secret key, associate tag
        super("YOUR_AWS_ACCESS_KEY_ID", "YOUR_AWS_SECRET_KEY", "YOUR_ASSOCIATE_TAG");
    }
}
