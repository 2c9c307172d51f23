/*
 * Entry activity that reuses the shared game activity unchanged.
 */
package com.dalmevel.neondashfull;

public class MainActivity extends com.dalmevel.neondash.MainActivity {
}
