/*
 * Holds an empty main method that does nothing when run.
 */
package com.ixronor.adapter;

public class Snippet {
    public static void main(String[] args) {
    }
}
