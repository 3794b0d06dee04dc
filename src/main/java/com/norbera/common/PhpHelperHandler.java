/*
 * Callback that takes a result string and returns a boolean.
 */
package com.norbera.common;

public interface PhpHelperHandler
{
    boolean Result(String resultString);
}
