/*
 * Empty fragment that adds nothing to what BaseFragment provides.
 */
package com.evrovan.groupwenwen.ui.fragment;

public class ProfileFragment extends BaseFragment {

}
