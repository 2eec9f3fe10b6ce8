/*
 * Declares an activity extending BaseActivity with no members of its own.
 */
package com.evrovan.groupwenwen.ui.activity;

public class ProfileActivity extends BaseActivity {
}
