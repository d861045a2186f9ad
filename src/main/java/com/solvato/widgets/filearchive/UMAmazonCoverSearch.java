package com.solvato.widgets.filearchive;

import com.solvato.amazon.AmazonImageSearcher;

public class UMAmazonCoverSearch extends AmazonImageSearcher {

  /**
   * The arguments are the access key, the secret key and the associate tag, in that order.
   */
  public UMAmazonCoverSearch() {
    super(
      // Your AWS Access Key ID, as taken from the AWS Your Account page
      "YOUR_AWS_ACCESS_KEY_ID",

      // Your AWS Secret Key corresponding to the above ID, as taken from the
      // AWS Your Account page
      "YOUR_AWS_SECRET_KEY",

      // Put the international version of your Associates ID here
      "YOUR_ASSOCIATE_TAG");
  }

}
