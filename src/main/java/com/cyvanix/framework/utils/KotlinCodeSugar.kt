package com.cyvanix.framework.utils

/**
 * Declares no members, so it holds no state and defines no behaviour.
 */
class KotlinCodeSugar
