/*
 * Value type holding three float channel values; the secondary constructor copies each one from
 * another instance.
 */
package com.draviren.imagelib.convert

data class ColorRGB(val r: Float, val g: Float, val b: Float) {
    constructor(rgb: ColorRGB): this(rgb.r, rgb.g, rgb.b)
}
