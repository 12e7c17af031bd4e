/*
 * Declares four enum constants: testPlayer, code, screenlist and connected.
 */
package com.android.multitasker.domain.utils

enum class CONSTANT {
    testPlayer,
    code,
    screenlist,
    connected
}
