/*
 * Declares an empty class with no fields or methods.
 */
package com.jp.utils;

public class GetDataFromSVC {

}
