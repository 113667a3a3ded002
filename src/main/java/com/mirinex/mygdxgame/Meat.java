/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.mirinex.mygdxgame;

public class Meat {
}
