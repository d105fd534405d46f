// Stand-in for the host mod's text extension functions.
package com.cobblemon.mod.common.api.text

import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_5250

/** A literal text of this string. */
fun String.text(): class_5250 = class_2561.method_43470(this)

/** Sets bold on this text and returns it. */
fun class_5250.bold(): class_5250 = method_10862(method_10866().method_10982(true))

/** Sets the font on this text and returns it. */
fun class_5250.font(id: class_2960): class_5250 = method_10862(method_10866().method_27704(id))
