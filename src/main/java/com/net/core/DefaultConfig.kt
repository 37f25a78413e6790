/*
 * An empty BaseConfig subclass whose private constructor blocks creation from outside.
 */
package com.net.core

class DefaultConfig private constructor() : BaseConfig() {

}
