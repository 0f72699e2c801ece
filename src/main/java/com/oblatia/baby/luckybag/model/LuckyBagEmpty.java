/*
 * Declares an empty class that has no fields or methods.
 */
package com.oblatia.baby.luckybag.model;

public class LuckyBagEmpty {
}
