// Stand-in for the in-app billing helper's inventory (see IabHelper): the owned purchases by SKU.
package util;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
    public Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();
}
