package com.net.core

/**
 * Base of the configurations (DefaultConfig); it holds no settings of its own.
 */
open class BaseConfig
