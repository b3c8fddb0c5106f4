/*
 * Four integer style identifiers for card view variants, kept as compile-time constants.
 */
package unnamed;

public final class CardViewStyles {
    
    public static final int Base_CardView = 2131886097;

    
    public static final int CardView = 2131886309;

    
    public static final int CardView_Dark = 2131886310;

    
    public static final int CardView_Light = 2131886311;
}
