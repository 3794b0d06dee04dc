package com.norbera.common;

/**
 * A client HTML page of the "custom" table (URN custom:id).
 */
public class CustomIntHtmlViewActivity extends IntHtmlViewActivity {
}
