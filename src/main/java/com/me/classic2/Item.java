/*
 * Plain data for one shop item: price, stock limit, display text and boost flags.
 */
package com.me.classic2;

public class Item {
    public String id;
    public int maxQuantity;
    public int price;
    public String name;
    public String description;
    public String icon;
    public boolean isBoost;
    public boolean immediateUse;
    
    Item() {}
}
