package com.veltarex.fontsnow.util

object CharUtils {
    /**
     * The textstyle position of a character: A-Z 0-25, a-z 26-51, 0-9 52-61; -1 for any other.
     */
    @JvmStatic
    fun getIndexOfChar(char: Char): Int {
        return when (char) {
            in 'A'..'Z' -> char - 'A'
            in 'a'..'z' -> char - 'a' + 26
            in '0'..'9' -> char - '0' + 52
            else -> -1
        }
    }
}
