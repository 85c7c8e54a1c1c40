/*
 * One qurban animal offer with a type, a weight in kg and a price, and the labels built from them.
 */
package com.valrirel.skiindosat.model.singleton;

public class ZisQurbanItem {

    public static final int TYPE_GOAT = 1;
    public static final String TYPE_GOAT_STRING = "Kambing";
    public static final int TYPE_COW = 2;
    public static final String TYPE_COW_STRING = "Sapi";

    public int id;
    public int type;
    public int weight;
    public double price;

    /**
     * Any type other than 1 is labelled with the cow string.
     */
    public String typeString() {
        return (type == TYPE_GOAT) ? TYPE_GOAT_STRING : TYPE_COW_STRING;
    }

    public String displayString() {
        // E.g. type 1, weight 25, price 2.5 gives "Kambing 25kg/ 2.5jt"; a whole price prints with
        // ".0".
        return typeString() + " " + String.valueOf(weight) + "kg" + "/ " + String.valueOf(price) + "jt";
    }
}
