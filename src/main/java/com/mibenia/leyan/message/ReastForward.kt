/*
 * Empty class with no properties or methods, so instances carry no data.
 */
package com.mibenia.leyan.message

class ReastForward
