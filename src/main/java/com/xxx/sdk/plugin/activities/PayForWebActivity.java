package com.xxx.sdk.plugin.activities;

/**
 * The pay screen for an X coin purchase started from the user-centre page (pay source 2).
 */
public class PayForWebActivity extends SimplePayActivity {
}
