/*
 * _all, which is 0, is data binding's id for every variable at once; the other ids are what gets
 * passed to setVariable.
 */
package com.evrovan.groupwenwen;

/**
 * Ids of the binding variables; the bindings and MvvmAdapter use the numbers: 1 is the row click
 * listener, 2 the bound model (vm, commentItem or viewModel, one per layout).
 */
public class BR {
    public static final int _all = 0;
    public static final int itemClickListener = 1;
    public static final int vm = 2;
    public static final int commentItem = 2;
    public static final int viewModel = 2;
}
