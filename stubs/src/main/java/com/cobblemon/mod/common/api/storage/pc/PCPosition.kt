// Stand-in for the host mod's PCPosition: a box index and a slot (0..29) in it.
package com.cobblemon.mod.common.api.storage.pc

data class PCPosition(val box: Int, val slot: Int)
